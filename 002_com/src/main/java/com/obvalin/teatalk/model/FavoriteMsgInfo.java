package com.obvalin.teatalk.model;

/* PLACEHOLDER-IMCORE */
public class FavoriteMsgInfo {
}
