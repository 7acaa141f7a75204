/*
 * Holds the call history as a tree of plain data objects: the outer bean owns one Data, Data owns
 * a list of Calls, and each Calls entry links to an OtherPeople id and to a User whose Profile
 * carries head and nickname. Every level is read through getters and filled through setters or the
 * no-argument constructors. Any object or field left unset stays null or 0, so a reader walks the
 * chain down from getData() and checks each step for null.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET call/list (call history).
 */
public class CallRecordBean extends BaseBean {
    private Data data;

    public CallRecordBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The list reference is stored and returned as is, so edits made through getCalls() change
         * this Data; it is null, not empty, when never set.
         */
        private List<Calls> calls;

        public Data() {
        }

        public List<Calls> getCalls() {
            return calls;
        }

        public void setCalls(List<Calls> calls) {
            this.calls = calls;
        }

        public static class Calls {
            private int id;
            /**
             * OtherPeople carries only an id, whereas User carries only a Profile, so a nickname
             * or head is read from user and an id from other_people.
             */
            private OtherPeople other_people;
            private User user;

            public Calls() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public OtherPeople getOther_people() {
                return other_people;
            }

            public void setOther_people(OtherPeople other_people) {
                this.other_people = other_people;
            }

            public User getUser() {
                return user;
            }

            public void setUser(User user) {
                this.user = user;
            }

            public static class OtherPeople {
                private int id;

                public OtherPeople() {
                }

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }
            }

            public static class User {
                private Profile profile;

                public User() {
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
}
