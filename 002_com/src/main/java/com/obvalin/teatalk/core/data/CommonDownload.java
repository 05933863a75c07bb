package com.obvalin.teatalk.core.data;

/* PLACEHOLDER-IMCORE */
public class CommonDownload {
}
