/*
 * Holds the balance-changed socket event: Data gives the new balance and a Biz block with token,
 * type, hunting_finished and an optional NotifyRecharge. It does not extend BaseBean, so there is
 * no errorCode to check.
 */
package com.elrevan.livestream.bean;

/**
 * Socket event 200 (account balance changed).
 */
public class BalanceUpdateBean {
    private Data data;

    public BalanceUpdateBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * An int, so a missing balance reads 0, the same as a real balance of 0.
         */
        private int balance;
        /**
         * Null when the event has no biz block.
         */
        private Biz biz;

        public Data() {
        }

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public Biz getBiz() {
            return biz;
        }

        public void setBiz(Biz biz) {
            this.biz = biz;
        }

        public static class Biz {
            private int token;
            private int type;
            /**
             * Reads false when absent.
             */
            private boolean hunting_finished;
            /**
             * Null unless the event includes a recharge notice.
             */
            private NotifyRecharge notify_recharge;

            public Biz() {
            }

            public int getToken() {
                return token;
            }

            public void setToken(int token) {
                this.token = token;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public boolean isHunting_finished() {
                return hunting_finished;
            }

            public void setHunting_finished(boolean hunting_finished) {
                this.hunting_finished = hunting_finished;
            }

            public NotifyRecharge getNotify_recharge() {
                return notify_recharge;
            }

            public void setNotify_recharge(NotifyRecharge notify_recharge) {
                this.notify_recharge = notify_recharge;
            }

            public static class NotifyRecharge {
                /**
                 * Typed Object, so it holds whatever value was set, possibly null; readers must
                 * check its runtime type before casting.
                 */
                private Object recharge;

                public NotifyRecharge() {
                }

                public Object getRecharge() {
                    return recharge;
                }

                public void setRecharge(Object recharge) {
                    this.recharge = recharge;
                }
            }
        }
    }
}
