/*
 * Holds the pre-login answer as Data, then Method, then a guest flag reached through
 * getData().getMethod().isGuest(); the flag reads false when Method is set without it.
 */
package com.elrevan.livestream.bean;

/**
 * Response of POST login/pre.
 */
public class LoginPreBean extends BaseBean {
    private Data data;

    public LoginPreBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Null if never set, so a guest check must test method before calling isGuest().
         */
        private Method method;

        public Data() {
        }

        public Method getMethod() {
            return method;
        }

        public void setMethod(Method method) {
            this.method = method;
        }

        public static class Method {
            private boolean guest;

            public Method() {
            }

            public boolean isGuest() {
                return guest;
            }

            public void setGuest(boolean guest) {
                this.guest = guest;
            }
        }
    }
}
