/*
 * Holds the call-answered socket event: Data carries the call's type, call_id, channel_id,
 * channel_token and aaid. It does not extend BaseBean, so it has no errorCode or message to check.
 */
package com.elrevan.livestream.bean;

/**
 * Socket event 102 (call answered).
 */
public class AnswerBean {
    /**
     * Null until setData runs.
     */
    private Data data;

    public AnswerBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * type and call_id are ints and read 0 when absent; the strings read null.
         */
        private int type;
        private String aaid;
        private String channel_token;
        private int call_id;
        private String channel_id;

        public Data() {
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAaid() {
            return aaid;
        }

        public void setAaid(String aaid) {
            this.aaid = aaid;
        }

        public String getChannel_token() {
            return channel_token;
        }

        public void setChannel_token(String channel_token) {
            this.channel_token = channel_token;
        }

        public int getCall_id() {
            return call_id;
        }

        public void setCall_id(int call_id) {
            this.call_id = call_id;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }
    }
}
