package com.ralmetra.face.listener;

/**
 * Receives the result JSON of a face verification started for an H5 event.
 */
public interface VerifyListener {
    void onVerifyResult(String eventId, String result);
}
