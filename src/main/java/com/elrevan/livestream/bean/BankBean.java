/*
 * Holds a ranking reply together with the client-set type. Data wraps a list of Rank entries, and
 * each entry has an id, a score, its own Profile and an OtherPeople with a second id and Profile.
 * Every nested class is static with a no-argument constructor and setters; unset ints read 0 and
 * objects null.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET rank (rankings).
 */
public class BankBean extends BaseBean {
    /** The ranking asked for; set by the client, as the tabs share one view model. */
    private int type;
    /**
     * Null until setData runs.
     */
    private Data data;

    public BankBean() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Null when the reply has no rank list, rather than empty.
         */
        private List<Rank> rank;

        public Data() {
        }

        public List<Rank> getRank() {
            return rank;
        }

        public void setRank(List<Rank> rank) {
            this.rank = rank;
        }

        public static class Rank {
            private int id;
            /**
             * An int; a missing score reads 0, the same as a real score of 0.
             */
            private int score;
            private Profile profile;
            /**
             * Null when the entry has no paired user.
             */
            private OtherPeople other_people;

            public Rank() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public Profile getProfile() {
                return profile;
            }

            public void setProfile(Profile profile) {
                this.profile = profile;
            }

            public OtherPeople getOther_people() {
                return other_people;
            }

            public void setOther_people(OtherPeople other_people) {
                this.other_people = other_people;
            }

            /**
             * Rank.Profile and OtherPeople.Profile are separate classes with the same fields.
             */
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

            /**
             * Inside this class, the name Profile means the nested OtherPeople.Profile, which
             * hides Rank.Profile, so its profile field has that type.
             */
            public static class OtherPeople {
                /**
                 * 0 when absent.
                 */
                private int id;
                private Profile profile;

                public OtherPeople() {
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
}
