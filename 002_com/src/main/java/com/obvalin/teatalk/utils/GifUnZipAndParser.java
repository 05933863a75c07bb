package com.obvalin.teatalk.utils;

/* PLACEHOLDER-IMCORE */
public class GifUnZipAndParser {
}
