/*
 * Holds the list of users who viewed this account as Data with a list of Viewers, each with an id,
 * last_viewed_at, is_following and a nested Profile of head and nickname. It mirrors
 * ViewHistoryBean member for member, yet its nested classes are separate types, so code written
 * for one list cannot take entries of the other without copying.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET user/viewers (who viewed me).
 */
public class ViewersBean extends BaseBean {
    private Data data;

    public ViewersBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * viewers stays null until set, so a caller must handle both a null list and an empty one
         * before iterating.
         */
        private List<Viewers> viewers;

        public Data() {
        }

        public List<Viewers> getViewers() {
            return viewers;
        }

        public void setViewers(List<Viewers> viewers) {
            this.viewers = viewers;
        }

        public static class Viewers {
            /**
             * id is an int that reads 0 when unset; nothing here rejects two entries with the same
             * id, so duplicates appear as given.
             */
            private int id;
            private long last_viewed_at;
            private boolean is_following;
            private Profile profile;

            public Viewers() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public long getLast_viewed_at() {
                return last_viewed_at;
            }

            public void setLast_viewed_at(long last_viewed_at) {
                this.last_viewed_at = last_viewed_at;
            }

            public boolean isIs_following() {
                return is_following;
            }

            public void setIs_following(boolean is_following) {
                this.is_following = is_following;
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
