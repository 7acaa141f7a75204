// Stand-in for Agora RTM's RtmFileMessage (the RTM service cannot run on these machines): a
// message naming uploaded bytes by media id, made by RtmClient.createFileMessageByUploading.
package io.agora.rtm;

public class RtmFileMessage extends RtmMessage {
    private final String mediaId;

    RtmFileMessage(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }
}
