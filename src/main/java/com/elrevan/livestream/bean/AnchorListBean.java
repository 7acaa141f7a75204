/*
 * Holds an anchor list reply with the client-set type beside the server's Data. Data wraps Anchors
 * entries, each with an id, top, busy and online flags, a Profile of head and nickname, and an
 * Anchor holding a Comment with a text rating. Every nested class is static with a no-argument
 * constructor and setters; unset ints read 0, booleans false and objects null.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET anchor/list; type is set by the client (1 = rank strip, 2 = hot grid).
 */
public class AnchorListBean extends BaseBean {
    /**
     * Reads 0 until setType is called, which matches neither 1 nor 2.
     */
    private int type;
    private Data data;

    public AnchorListBean() {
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
         * Null when the reply has no anchors list.
         */
        private List<Anchors> anchors;

        public Data() {
        }

        public List<Anchors> getAnchors() {
            return anchors;
        }

        public void setAnchors(List<Anchors> anchors) {
            this.anchors = anchors;
        }

        public static class Anchors {
            private int id;
            /**
             * An int, so an absent top reads 0.
             */
            private int top;
            /**
             * Both flags read false when absent.
             */
            private boolean is_busy;
            private boolean is_online;
            /**
             * This Profile has only head and nickname, and it is a separate class from the Profile
             * types of other replies.
             */
            private Profile profile;
            /**
             * Null when absent, as is the Comment inside it.
             */
            private Anchor anchor;

            public Anchors() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getTop() {
                return top;
            }

            public void setTop(int top) {
                this.top = top;
            }

            public boolean isIs_busy() {
                return is_busy;
            }

            public void setIs_busy(boolean is_busy) {
                this.is_busy = is_busy;
            }

            public boolean isIs_online() {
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
                private Comment comment;

                public Anchor() {
                }

                public Comment getComment() {
                    return comment;
                }

                public void setComment(Comment comment) {
                    this.comment = comment;
                }

                public static class Comment {
                    /**
                     * Kept as the String received; any numeric use needs parsing by the caller.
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
