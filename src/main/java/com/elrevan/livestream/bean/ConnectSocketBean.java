/*
 * Wraps the connected event's Data, whose only field is the client_id String; it reads null until
 * set, and getData() is null too if Data was never assigned.
 */
package com.elrevan.livestream.bean;

/**
 * Socket event 0 (connected).
 */
public class ConnectSocketBean {
    private Data data;

    public ConnectSocketBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String client_id;

        public Data() {
        }

        public String getClient_id() {
            return client_id;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }
    }
}
