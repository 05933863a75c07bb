package com.zalrivel.pullchat.ui;

/* PLACEHOLDER-IMCORE */
public class ChatListFragment {
}
