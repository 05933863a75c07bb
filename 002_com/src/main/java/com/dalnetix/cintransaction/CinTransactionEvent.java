package com.dalnetix.cintransaction;

/** Outcome of a sent request. */
public interface CinTransactionEvent {

    void onResponseReceived(CinTransaction transaction);

    void onTimeout(CinTransaction transaction);

    void onSendFailed(CinTransaction transaction);
}
