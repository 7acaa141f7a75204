/*
 * Holds a list of users for the message summary plus a client-side long startTime. Data wraps a
 * users list whose entries carry an int id and role and a Profile with head and nickname.
 * startTime sits on the outer bean beside data, so it is kept apart from the list and reads 0
 * until setStartTime is called.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of POST user/summary/list; startTime is set by the client.
 */
public class MessageUserBean extends BaseBean {
    /**
     * Stored as a long whose unit is not fixed by this class; it is not part of Data.
     */
    private long startTime;
    private Data data;

    public MessageUserBean() {
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Null rather than empty when never set; the list reference is returned as stored.
         */
        private List<Users> users;

        public Data() {
        }

        public List<Users> getUsers() {
            return users;
        }

        public void setUsers(List<Users> users) {
            this.users = users;
        }

        public static class Users {
            private int id;
            /**
             * A raw int with no named values in this class.
             */
            private int role;
            /**
             * Null when unset; the head and nickname inside are Strings that may be null too.
             */
            private Profile profile;

            public Users() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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
