package com.zalrivel.pullchat.utils;

/* PLACEHOLDER-IMCORE */
public class MyLog {
}
