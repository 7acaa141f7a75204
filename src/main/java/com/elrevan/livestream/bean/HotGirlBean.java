/*
 * Holds one matched user rather than a list: the bean wraps a single Data with an int id, a
 * Profile carrying nickname and age, and an Anchor carrying price, top and a Comment with a rating
 * String. Callers go from getData() into profile or anchor. Each of these objects may be null when
 * unset, and each int reads 0.
 */
package com.elrevan.livestream.bean;

/**
 * Response of GET match?role (hot girl match).
 */
public class HotGirlBean extends BaseBean {
    private Data data;

    public HotGirlBean() {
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
         * This Profile has nickname and age but no head field, unlike the Profile types in the
         * list beans.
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
            private String nickname;
            private int age;

            public Profile() {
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
        }

        public static class Anchor {
            /**
             * A price of 0 and a price that was never set look the same, since both read 0.
             */
            private int price;
            private int top;
            private Comment comment;

            public Anchor() {
            }

            public int getPrice() {
                return price;
            }

            public void setPrice(int price) {
                this.price = price;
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
                 * A String, not a number, so it can be shown as received, but any arithmetic needs
                 * parsing first.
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
