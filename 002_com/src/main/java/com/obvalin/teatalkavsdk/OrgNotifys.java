package com.obvalin.teatalkavsdk;

/* PLACEHOLDER-IMCORE */
public class OrgNotifys {
}
