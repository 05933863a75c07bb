package com.dalnetix.cinclient.brokers.social;

/* PLACEHOLDER-IMCORE */
public class SocialCoverBroker {
}
