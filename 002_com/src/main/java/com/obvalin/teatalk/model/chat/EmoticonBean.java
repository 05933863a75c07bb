package com.obvalin.teatalk.model.chat;

/* PLACEHOLDER-IMCORE */
public class EmoticonBean {
}
