/*
 * Holds the login result: Data carries the api_token String, an int id, balance and role, and a
 * Profile holding only head. Nothing in this class stores or reuses the token; callers read it
 * through getData().getApi_token() after checking that data is not null.
 */
package com.elrevan.livestream.bean;

/**
 * Response of POST login.
 */
public class LoginBean extends BaseBean {
    private Data data;

    public LoginBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String api_token;
        private int id;
        /**
         * An int, so the balance is whole units only, up to 2147483647.
         */
        private int balance;
        /**
         * Kept as a raw int; this class defines no names for its values.
         */
        private int role;
        private Profile profile;

        public Data() {
        }

        public String getApi_token() {
            return api_token;
        }

        public void setApi_token(String api_token) {
            this.api_token = api_token;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getBalance() {
            return balance;
        }

        public void setBalance(int balance) {
            this.balance = balance;
        }

        public int getRole() {
            return role;
        }

        public void setRole(int role) {
            this.role = role;
        }

        public Profile getProfile() {
            return profile;
        }

        public void setProfile(Profile profile) {
            this.profile = profile;
        }

        public static class Profile {
            private String head;

            public Profile() {
            }

            public String getHead() {
                return head;
            }

            public void setHead(String head) {
                this.head = head;
            }
        }
    }
}
