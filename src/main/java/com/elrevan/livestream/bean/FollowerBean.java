/*
 * Holds the list of followers: the bean wraps one Data whose followers list has one entry per
 * user. Each entry has busy and online flags, a Profile with head and nickname, and an Anchor with
 * an int top. Unset flags read false, unset objects read null and top reads 0. The nested Profile
 * and Anchor types are distinct from the same-named types in the other beans, so they cannot be
 * passed where those are expected.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET user/followers (users following me).
 */
public class FollowerBean extends BaseBean {
    private Data data;

    public FollowerBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<Followers> followers;

        public Data() {
        }

        public List<Followers> getFollowers() {
            return followers;
        }

        public void setFollowers(List<Followers> followers) {
            this.followers = followers;
        }

        public static class Followers {
            /**
             * The boolean getters use the is prefix (isIs_busy, isIs_online), so Kotlin exposes
             * them as isIs_busy and isIs_online, unlike the getIs_ names in FollowingBean.
             */
            private boolean is_busy;
            private boolean is_online;
            /**
             * Entries hold no id field, unlike FollowingBean.Followings.
             */
            private Profile profile;
            private Anchor anchor;

            public Followers() {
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
                /**
                 * This Anchor has only top and no comment field, unlike the Anchor in
                 * FollowingBean.
                 */
                private int top;

                public Anchor() {
                }

                public int getTop() {
                    return top;
                }

                public void setTop(int top) {
                    this.top = top;
                }
            }
        }
    }
}
