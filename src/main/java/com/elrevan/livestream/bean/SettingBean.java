package com.elrevan.livestream.bean;

/**
 * Response of POST init: where this install talks to (the API base URL and the socket URL).
 */
public class SettingBean extends BaseBean {
    private Data data;

    public SettingBean() {
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String api_url;
        private String socket_url;

        public String getApi_url() {
            return api_url;
        }

        public String getSocket_url() {
            return socket_url;
        }
    }
}
