package com.dalnetix.cinclient.brokers;

/* PLACEHOLDER-IMCORE */
public class SDKIDToNumber {
}
