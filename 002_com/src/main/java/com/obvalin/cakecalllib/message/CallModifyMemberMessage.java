package com.obvalin.cakecalllib.message;

/* PLACEHOLDER-IMCORE */
public class CallModifyMemberMessage {
}
