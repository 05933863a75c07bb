package com.zalrivel.pullchat.adapter;

/* PLACEHOLDER-IMCORE */
public class RecyclerViewAdapter {
}
