/*
 * Wraps the support account in one Data object whose id and role are plain ints and whose Profile
 * holds the cover and nickname strings. A reader goes through getData().getProfile() and must
 * allow for null at either step, as nothing here creates those objects.
 */
package com.elrevan.livestream.bean;

/**
 * Response of GET support (customer service account).
 */
public class ServerBean extends BaseBean {
    private Data data;

    public ServerBean() {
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
         * role is an int with no named values in this class, so callers compare it against their
         * own constants; it reads 0 when the field was never set.
         */
        private int role;
        private Profile profile;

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

        public Profile getProfile() {
            return profile;
        }

        public void setProfile(Profile profile) {
            this.profile = profile;
        }

        public static class Profile {
            private String cover;
            private String nickname;

            public Profile() {
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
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
