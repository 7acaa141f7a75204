/*
 * Holds the answer-call result: the bean wraps one Data with three String values, aaid,
 * channel_token and channel_id, each null until set and returned unchanged by its getter.
 */
package com.elrevan.livestream.bean;

/**
 * Response of POST call/answer.
 */
public class CallUpBean extends BaseBean {
    private Data data;

    public CallUpBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * All three values are Strings, so channel_id is kept as text and is not parsed to a
         * number here.
         */
        private String aaid;
        private String channel_token;
        private String channel_id;

        public Data() {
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

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }
    }
}
