// Stand-in for Agora RTM's RtmRequestId (the RTM service cannot run on these machines): an id for a
// media upload or download request.
package io.agora.rtm;

public class RtmRequestId {
    public RtmRequestId() {
    }
}
