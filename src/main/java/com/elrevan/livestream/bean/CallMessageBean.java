/*
 * Holds the call state reply, whose Data has a single int status.
 */
package com.elrevan.livestream.bean;

/**
 * Response of GET call?call_id (call state).
 */
public class CallMessageBean extends BaseBean {
    private Data data;

    public CallMessageBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Reads 0 when the reply lacks status, and getData returns null when data itself is
         * absent.
         */
        private int status;

        public Data() {
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
