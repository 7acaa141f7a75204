/*
 * Holds the list of followed users: the bean wraps one Data whose followings list has one entry
 * per user. Each entry has an int id, busy and online flags, a Profile with head and nickname, and
 * an Anchor whose top value sits beside a Comment holding a rating String. A reader walks
 * getData().getFollowings() and then each entry's getters, checking for null at every object
 * level, since any unset reference is null, unset ints are 0 and unset flags are false.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET user/followings (users I follow).
 */
public class FollowingBean extends BaseBean {
    private Data data;

    public FollowingBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * The same list object is stored and returned, so changes made through getFollowings()
         * alter this Data; it is null when never set.
         */
        private List<Followings> followings;

        public Data() {
        }

        public List<Followings> getFollowings() {
            return followings;
        }

        public void setFollowings(List<Followings> followings) {
            this.followings = followings;
        }

        public static class Followings {
            /**
             * The only identifier on an entry; it is an int and reads 0 if never set.
             */
            private int id;
            private boolean is_busy;
            private boolean is_online;
            private Profile profile;
            private Anchor anchor;

            public Followings() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            // Named getIs_busy so that Kotlin callers can use the property `is_busy`.
            public boolean getIs_busy() {
                return is_busy;
            }

            public void setIs_busy(boolean is_busy) {
                this.is_busy = is_busy;
            }

            // Named getIs_online so that Kotlin callers can use the property `is_online`.
            public boolean getIs_online() {
                return is_online;
            }

            public void setIs_online(boolean is_online) {
                this.is_online = is_online;
            }

            public Profile getProfile() {
                return profile;
            }

            public void setProfile(Profile profile) {
                this.profile = profile;
            }

            public Anchor getAnchor() {
                return anchor;
            }

            public void setAnchor(Anchor anchor) {
                this.anchor = anchor;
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

            public static class Anchor {
                /**
                 * An int that reads 0 when never set, so an explicit 0 cannot be told apart from a
                 * missing value.
                 */
                private int top;
                /**
                 * May be null even when anchor is set, so reading a rating means checking anchor,
                 * then comment, then rating.
                 */
                private Comment comment;

                public Anchor() {
                }

                public int getTop() {
                    return top;
                }

                public void setTop(int top) {
                    this.top = top;
                }

                public Comment getComment() {
                    return comment;
                }

                public void setComment(Comment comment) {
                    this.comment = comment;
                }

                public static class Comment {
                    /**
                     * Held as a String rather than a number, so any numeric use needs parsing by
                     * the caller, and that parsing has to handle null or non-numeric text.
                     */
                    private String rating;

                    public Comment() {
                    }

                    public String getRating() {
                        return rating;
                    }

                    public void setRating(String rating) {
                        this.rating = rating;
                    }
                }
            }
        }
    }
}
