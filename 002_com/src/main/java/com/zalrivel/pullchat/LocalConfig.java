package com.zalrivel.pullchat;

/* PLACEHOLDER-IMCORE */
public class LocalConfig {
}
