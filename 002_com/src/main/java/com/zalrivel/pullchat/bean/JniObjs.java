package com.zalrivel.pullchat.bean;

/* PLACEHOLDER-IMCORE */
public class JniObjs {
}
