package com.dalnetix.cinclient.socket;

/** Connection events of a {@link CinSocket}. */
public interface ICinSocketCallback {

    void onconnected();

    void disconnected();

    void connectFailed();

    void onSendBack(int bytes);

    void onRecvBack(int bytes);
}
