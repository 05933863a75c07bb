package com.zalrivel.pullchat.callback;

/* PLACEHOLDER-IMCORE */
public class PhoneListener {
}
