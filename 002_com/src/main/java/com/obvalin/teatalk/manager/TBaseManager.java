package com.obvalin.teatalk.manager;

/* PLACEHOLDER-IMCORE */
public class TBaseManager {
}
