package com.dalnetix.cintransaction.cinmessage;

/**
 * The answer to a request: the method byte carries the status code (0x80 = OK), and the
 * transaction headers (call id and sequence) are copied from the request so the peer can match
 * it to its transaction.
 */
public class CinResponse extends CinMessage {

    public static final byte OK = (byte) 0x80;

    public CinResponse(CinRequest request) {
        this(request, OK);
    }

    public CinResponse(CinRequest request, byte code) {
        super(code);
        if (request != null) {
            if (request.CallId != null) {
                addHeader(new CinHeader(HEADER_CALL_ID, request.CallId.getValue()));
            }
            if (request.Csequence != null) {
                addHeader(new CinHeader(HEADER_CSEQUENCE, request.Csequence.getValue()));
            }
        }
    }

    CinResponse(byte code) {
        super(code);
    }

    public void setResponseCode(byte code) {
        mMethod = code;
    }

    public boolean isResponseCode(byte code) {
        return mMethod == code;
    }
}
