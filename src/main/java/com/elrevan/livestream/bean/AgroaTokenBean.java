/*
 * Holds the chat token reply. App's agoraTokenData observer reads rtm_token and aaid from data: it
 * logs in only when rtm_token is non-blank and stores aaid only when it is non-blank.
 */
package com.elrevan.livestream.bean;

/**
 * Response of GET chat/token (Agora RTM token).
 */
public class AgroaTokenBean extends BaseBean {
    /**
     * Null until setData runs, so readers use null-safe access.
     */
    private Data data;

    public AgroaTokenBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String aaid;
        private String rtm_token;

        public Data() {
        }

        public String getAaid() {
            return aaid;
        }

        public void setAaid(String aaid) {
            this.aaid = aaid;
        }

        public String getRtm_token() {
            return rtm_token;
        }

        public void setRtm_token(String rtm_token) {
            this.rtm_token = rtm_token;
        }
    }
}
