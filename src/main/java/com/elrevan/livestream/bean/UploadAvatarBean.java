/*
 * Pairs what the caller recorded about an upload, filePath and fileType, with the server's answer
 * in Data, whose url holds the returned address. Reading getData().getUrl() needs a null check on
 * Data first, since nothing here creates it.
 */
package com.elrevan.livestream.bean;

/**
 * Response of POST upload; filePath and fileType (1 = picture, 2 = voice) are set by the client.
 */
public class UploadAvatarBean extends BaseBean {
    private String filePath;
    /**
     * fileType is not checked against its two documented values; any int is stored as given, and
     * it reads 0 when never set.
     */
    private int fileType;
    private Data data;

    public UploadAvatarBean() {
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String url;

        public Data() {
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
