package com.dalnetix.cintransaction.cinmessage;

/** A message sent to ask for something: its method byte is the request method (top bit clear). */
public class CinRequest extends CinMessage {

    public CinRequest(byte method) {
        super(method);
    }
}
