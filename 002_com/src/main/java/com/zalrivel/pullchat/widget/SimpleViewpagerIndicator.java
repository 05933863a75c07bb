package com.zalrivel.pullchat.widget;

/* PLACEHOLDER-IMCORE */
public class SimpleViewpagerIndicator {
}
