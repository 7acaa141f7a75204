/*
 * Holds a video list as Data with a list of Videos, each pairing a cover string with a File that
 * holds a url. Every level implements Serializable so the whole tree can be written with Java
 * serialization, which requires the runtime class of each non-transient field, including the list
 * passed to setVideos, to be serializable.
 */
package com.elrevan.livestream.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Response of GET video/list (an anchor's video shows).
 */
public class VideoListBean extends BaseBean implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or
     * changing members changes that value, and instances serialized before the change no longer
     * deserialize.
     */
    private Data data;

    public VideoListBean() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {
        private List<Videos> videos;

        public Data() {
        }

        public List<Videos> getVideos() {
            return videos;
        }

        public void setVideos(List<Videos> videos) {
            this.videos = videos;
        }

        public static class Videos implements Serializable {
            private String cover;
            private File file;

            public Videos() {
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public File getFile() {
                return file;
            }

            public void setFile(File file) {
                this.file = file;
            }

            public static class File implements Serializable {
                private String url;

                public File() {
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
