package com.zalrivel.pullchat.helper;

/* PLACEHOLDER-IMCORE */
public class LiveBroadCastManager {
}
