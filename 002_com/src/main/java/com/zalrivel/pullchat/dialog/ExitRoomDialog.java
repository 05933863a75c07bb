package com.zalrivel.pullchat.dialog;

/* PLACEHOLDER-IMCORE */
public class ExitRoomDialog {
}
