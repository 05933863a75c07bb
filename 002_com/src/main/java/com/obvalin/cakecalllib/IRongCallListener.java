package com.obvalin.cakecalllib;

/* PLACEHOLDER-IMCORE */
public class IRongCallListener {
}
