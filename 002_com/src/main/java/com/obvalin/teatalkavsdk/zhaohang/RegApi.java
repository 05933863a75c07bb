package com.obvalin.teatalkavsdk.zhaohang;

/* PLACEHOLDER-IMCORE */
public class RegApi {
}
