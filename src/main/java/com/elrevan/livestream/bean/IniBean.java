/*
 * Holds the app configuration: Data carries two Strings, agora_app_id and join_link, and two
 * switches, search_on and chat_gift. The Strings stay null and the switches stay false until set,
 * so a missing switch reads as off.
 */
package com.elrevan.livestream.bean;

/**
 * Response of GET ini (app configuration).
 */
public class IniBean extends BaseBean {
    private Data data;

    public IniBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String agora_app_id;
        private String join_link;
        /**
         * Primitive booleans cannot hold null, so an absent switch and an explicit false cannot be
         * told apart.
         */
        private boolean search_on;
        private boolean chat_gift;

        public Data() {
        }

        public String getAgora_app_id() {
            return agora_app_id;
        }

        public void setAgora_app_id(String agora_app_id) {
            this.agora_app_id = agora_app_id;
        }

        public String getJoin_link() {
            return join_link;
        }

        public void setJoin_link(String join_link) {
            this.join_link = join_link;
        }

        public boolean isSearch_on() {
            return search_on;
        }

        public void setSearch_on(boolean search_on) {
            this.search_on = search_on;
        }

        public boolean isChat_gift() {
            return chat_gift;
        }

        public void setChat_gift(boolean chat_gift) {
            this.chat_gift = chat_gift;
        }
    }
}
