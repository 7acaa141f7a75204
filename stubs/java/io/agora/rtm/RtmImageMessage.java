// Stand-in for Agora RTM's RtmImageMessage (the RTM service cannot run on these machines): a
// message naming uploaded image bytes by media id, with a settable width and height; made by
// RtmClient.createImageMessageByUploading.
package io.agora.rtm;

public class RtmImageMessage extends RtmMessage {
    private final String mediaId;
    private int width;
    private int height;

    RtmImageMessage(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
