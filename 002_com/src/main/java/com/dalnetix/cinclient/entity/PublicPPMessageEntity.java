package com.dalnetix.cinclient.entity;

import java.io.Serializable;

/** One item of a public-account push notification, handed to the UI inside a Bundle. */
public class PublicPPMessageEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
