/*
 * Wraps the check-in result in one Data holding an int token; when the value is absent token reads
 * 0, and when Data is never set getData() returns null.
 */
package com.elrevan.livestream.bean;

/**
 * Response of POST checkin (daily check-in).
 */
public class DailyCheckOverBean extends BaseBean {
    private Data data;

    public DailyCheckOverBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int token;

        public Data() {
        }

        public int getToken() {
            return token;
        }

        public void setToken(int token) {
            this.token = token;
        }
    }
}
