/*
 * Holds the card list reply: Data wraps a list of Users, each with an id and a Profile holding
 * head, nickname, age and a Location. Each nested class is static with a no-argument constructor
 * and setters, so it is built empty and filled field by field. Unlike the detail reply's classes,
 * none is Serializable.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET user/like/list (home swipe cards).
 */
public class AnchorLikeBean extends BaseBean {
    /**
     * Null until setData runs.
     */
    private Data data;

    public AnchorLikeBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Null when the reply carries no users list, rather than empty, so callers check before
         * iterating.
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
            /**
             * 0 when absent.
             */
            private int id;
            private Profile profile;

            public Users() {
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
                /**
                 * An int, 0 when absent.
                 */
                private int age;
                /**
                 * Null when the reply has no location, and country inside it is then unreachable.
                 */
                private Location location;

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

                public int getAge() {
                    return age;
                }

                public void setAge(int age) {
                    this.age = age;
                }

                public Location getLocation() {
                    return location;
                }

                public void setLocation(Location location) {
                    this.location = location;
                }

                public static class Location {
                    private String country;

                    public Location() {
                    }

                    public String getCountry() {
                        return country;
                    }

                    public void setCountry(String country) {
                        this.country = country;
                    }
                }
            }
        }
    }
}
