/*
 * Wraps a photos list of plain Strings inside Data; the list is null, not empty, when never set,
 * and getPhotos() returns the stored list itself, not a copy.
 */
package com.elrevan.livestream.bean;

import java.util.List;

/**
 * Response of GET user/photos.
 */
public class PhotoBeans extends BaseBean {
    private Data data;

    public PhotoBeans() {
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<String> photos;

        public Data() {
        }

        public List<String> getPhotos() {
            return photos;
        }

        public void setPhotos(List<String> photos) {
            this.photos = photos;
        }
    }
}
