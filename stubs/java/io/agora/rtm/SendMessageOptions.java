// Stand-in for Agora RTM's SendMessageOptions (the RTM service cannot run on these machines): with
// enableOfflineMessaging a message to a peer who is not logged in waits for the peer's login.
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;

    public SendMessageOptions() {
    }
}
