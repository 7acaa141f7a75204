/*
 * Holds the blocked-users reply: Data wraps a list of Blacks, each with an id and a Profile of
 * head and nickname. Every nested class is static with a no-argument constructor and setters, so
 * it is built empty and filled field by field.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET user/black/list.
 */
public class BlackListBean extends BaseBean {
    private Data data;

    public BlackListBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Null when the reply has no list, rather than empty.
         */
        private List<Blacks> blacks;

        public Data() {
        }

        public List<Blacks> getBlacks() {
            return blacks;
        }

        public void setBlacks(List<Blacks> blacks) {
            this.blacks = blacks;
        }

        public static class Blacks {
            /**
             * 0 when absent.
             */
            private int id;
            /**
             * Null when absent, so head and nickname need a check first.
             */
            private Profile profile;

            public Blacks() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Profile getProfile() {
                return profile;
            }

            public void setProfile(Profile profile) {
                this.profile = profile;
            }

            public static class Profile {
                private String head;
                private String nickname;

                public Profile() {
                }

                public String getHead() {
                    return head;
                }

                public void setHead(String head) {
                    this.head = head;
                }

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }
            }
        }
    }
}
