/*
 * Holds one user's detail reply as a tree of plain objects. Data carries ids, flags and photos,
 * with Profile (plus Location and Attrs) and Anchor (plus Comment) beneath it. Each level has a
 * no-argument constructor and setters, so it can be built empty and filled field by field; unset
 * ints read 0, booleans false and objects null. Every class in the tree implements Serializable,
 * so the whole bean can be serialized in one piece.
 */
package com.elrevan.livestream.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of GET user/detail?user_id (another user's details).
 */
public class AnchorDetailBean extends BaseBean implements Serializable {
    /**
     * BaseBean is not Serializable, so errorCode and message are not written with this bean. A
     * deserialized copy gets them from BaseBean's no-argument constructor, as 0 and null.
     */
    private Data data;

    public AnchorDetailBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an enclosing AnchorDetailBean. Serializing it also
     * writes Profile and Anchor, which is why they implement Serializable too; otherwise
     * NotSerializableException would be thrown.
     */
    public static class Data implements Serializable {
        /**
         * Reads 0 when the reply has no id, which cannot be told apart from an id of 0.
         */
        private int id;
        private int role;
        /**
         * Whatever List is set here must itself be serializable at runtime for the bean to
         * serialize; null when absent.
         */
        private List<String> photos;
        /**
         * The three flags read false when absent, so a missing value looks like not following,
         * offline and not busy.
         */
        private boolean is_following;
        private boolean is_online;
        private boolean is_busy;
        /**
         * Profile and Anchor are null when absent; callers reach nested fields only after checking
         * them.
         */
        private Profile profile;
        private Anchor anchor;

        public Data() {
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

        public List<String> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }

        public boolean isIs_following() {
            return is_following;
        }

        public void setIs_following(boolean is_following) {
            this.is_following = is_following;
        }

        public boolean isIs_online() {
            return is_online;
        }

        public void setIs_online(boolean is_online) {
            this.is_online = is_online;
        }

        public boolean isIs_busy() {
            return is_busy;
        }

        public void setIs_busy(boolean is_busy) {
            this.is_busy = is_busy;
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

        public static class Profile implements Serializable {
            private String head;
            private String nickname;
            /**
             * 0 when absent.
             */
            private int age;
            private String mood;
            /**
             * Location and Attrs are each null when their object is missing from the reply.
             */
            private Location location;
            private Attrs attrs;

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

            public String getMood() {
                return mood;
            }

            public void setMood(String mood) {
                this.mood = mood;
            }

            public Location getLocation() {
                return location;
            }

            public void setLocation(Location location) {
                this.location = location;
            }

            public Attrs getAttrs() {
                return attrs;
            }

            public void setAttrs(Attrs attrs) {
                this.attrs = attrs;
            }

            public static class Location implements Serializable {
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

            public static class Attrs implements Serializable {
                /**
                 * Attrs keeps every value as a String, so no numeric parsing happens here; each is
                 * null when absent.
                 */
                private String height;
                private String weight;
                private String belong;
                private String body_type;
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

                public String getBelong() {
                    return belong;
                }

                public void setBelong(String belong) {
                    this.belong = belong;
                }

                public String getBody_type() {
                    return body_type;
                }

                public void setBody_type(String body_type) {
                    this.body_type = body_type;
                }

                public String getConstellation() {
                    return constellation;
                }

                public void setConstellation(String constellation) {
                    this.constellation = constellation;
                }
            }
        }

        public static class Anchor implements Serializable {
            /**
             * An int, so a missing price reads 0.
             */
            private int price;
            /**
             * Null when absent; the rating inside it is a String and gets no numeric parsing here.
             */
            private Comment comment;

            public Anchor() {
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
            }

            public Comment getComment() {
                return comment;
            }

            public void setComment(Comment comment) {
                this.comment = comment;
            }

            public static class Comment implements Serializable {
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
