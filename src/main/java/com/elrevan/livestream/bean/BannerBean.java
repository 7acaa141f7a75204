/*
 * Holds the banner reply: Data wraps a list of Ads, each with a media_url and a Link giving a
 * type, a user_id and a url. Every nested class is static with a no-argument constructor and
 * setters; unset ints read 0 and objects null.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET ad/list (banners).
 */
public class BannerBean extends BaseBean {
    private Data data;

    public BannerBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Null when the reply has no ads list.
         */
        private List<Ads> ads;

        public Data() {
        }

        public List<Ads> getAds() {
            return ads;
        }

        public void setAds(List<Ads> ads) {
            this.ads = ads;
        }

        public static class Ads {
            private String media_url;
            /**
             * Null when an ad has no link.
             */
            private Link link;

            public Ads() {
            }

            public String getMedia_url() {
                return media_url;
            }

            public void setMedia_url(String media_url) {
                this.media_url = media_url;
            }

            public Link getLink() {
                return link;
            }

            public void setLink(Link link) {
                this.link = link;
            }

            public static class Link {
                /**
                 * type and user_id read 0 when absent; url reads null.
                 */
                private int type;
                private int user_id;
                private String url;

                public Link() {
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getUser_id() {
                    return user_id;
                }

                public void setUser_id(int user_id) {
                    this.user_id = user_id;
                }

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }
    }
}
