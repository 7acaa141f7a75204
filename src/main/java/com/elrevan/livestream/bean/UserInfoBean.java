/*
 * Holds the signed-in user's data as nested objects: Data has id, balance, email, a Need holder
 * and a Profile, and Profile in turn holds Attrs for descriptive strings and Vip for membership
 * data with a list of Token codes. Every nested object is null until set, so a path such as
 * getData().getProfile().getVip().getToken() needs a null check at each step. Getters return the
 * stored references, so a caller that edits a returned list or object changes this bean.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET user (own profile).
 */
public class UserInfoBean extends BaseBean {
    private Data data;

    public UserInfoBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private int id;
        /**
         * balance is an int that reads 0 both when the balance is zero and when the field was
         * never filled, so this class cannot tell those two cases apart.
         */
        private int balance;
        private String email;
        /**
         * need is a separate object rather than a flag on Data, so reading isWa requires getNeed()
         * to be non-null first.
         */
        private Need need;
        private Profile profile;

        public Data() {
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

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public Need getNeed() {
            return need;
        }

        public void setNeed(Need need) {
            this.need = need;
        }

        public Profile getProfile() {
            return profile;
        }

        public void setProfile(Profile profile) {
            this.profile = profile;
        }

        public static class Need {
            private boolean wa;

            public Need() {
            }

            public boolean isWa() {
                return wa;
            }

            public void setWa(boolean wa) {
                this.wa = wa;
            }
        }

        public static class Profile {
            private String head;
            private String nickname;
            /**
             * gender and age are ints with no range checks; gender has no named constants here,
             * and both read 0 when unset.
             */
            private int gender;
            private int age;
            private String cover;
            private String mood;
            private Attrs attrs;
            private Vip vip;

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

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public int getAge() {
                return age;
            }

            public void setAge(int age) {
                this.age = age;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getMood() {
                return mood;
            }

            public void setMood(String mood) {
                this.mood = mood;
            }

            public Attrs getAttrs() {
                return attrs;
            }

            public void setAttrs(Attrs attrs) {
                this.attrs = attrs;
            }

            public Vip getVip() {
                return vip;
            }

            public void setVip(Vip vip) {
                this.vip = vip;
            }

            /**
             * Attrs keeps height, weight, body_type, belong and constellation all as Strings, so
             * numeric-looking values such as height are stored as text and any comparison needs
             * the caller to parse them.
             */
            public static class Attrs {
                private String height;
                private String weight;
                private String body_type;
                private String belong;
                private String constellation;

                public Attrs() {
                }

                public String getHeight() {
                    return height;
                }

                public void setHeight(String height) {
                    this.height = height;
                }

                public String getWeight() {
                    return weight;
                }

                public void setWeight(String weight) {
                    this.weight = weight;
                }

                public String getBody_type() {
                    return body_type;
                }

                public void setBody_type(String body_type) {
                    this.body_type = body_type;
                }

                public String getBelong() {
                    return belong;
                }

                public void setBelong(String belong) {
                    this.belong = belong;
                }

                public String getConstellation() {
                    return constellation;
                }

                public void setConstellation(String constellation) {
                    this.constellation = constellation;
                }
            }

            public static class Vip {
                /**
                 * expired_at is a long that defaults to 0; no method here compares it with the
                 * current time, so whether the membership is still active is decided by the
                 * caller.
                 */
                private long expired_at;
                /**
                 * token is a list of Token objects rather than of strings, so a caller collecting
                 * codes maps each element through getCode; the list is null when never set and may
                 * also be empty.
                 */
                private List<Token> token;

                public Vip() {
                }

                public long getExpired_at() {
                    return expired_at;
                }

                public void setExpired_at(long expired_at) {
                    this.expired_at = expired_at;
                }

                public List<Token> getToken() {
                    return token;
                }

                public void setToken(List<Token> token) {
                    this.token = token;
                }

                /**
                 * Token wraps a single code string; two entries with the same code are both kept,
                 * since a List does not merge duplicates.
                 */
                public static class Token {
                    private String code;

                    public Token() {
                    }

                    public String getCode() {
                        return code;
                    }

                    public void setCode(String code) {
                        this.code = code;
                    }
                }
            }
        }
    }
}
