// Stand-in for Agora RTM's RtmMediaOperationProgress (the RTM service cannot run on these
// machines): named by RtmClientListener; the stand-in never reports progress.
package io.agora.rtm;

public class RtmMediaOperationProgress {
    RtmMediaOperationProgress() {
    }
}
