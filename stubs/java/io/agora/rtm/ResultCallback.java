// Stand-in for Agora RTM's ResultCallback (the RTM service cannot run on these machines): a Java
// interface, so the app can override onFailure with ErrorInfo and with ErrorInfo?.
package io.agora.rtm;

public interface ResultCallback<T> {
    void onSuccess(T responseInfo);

    void onFailure(ErrorInfo errorInfo);
}
