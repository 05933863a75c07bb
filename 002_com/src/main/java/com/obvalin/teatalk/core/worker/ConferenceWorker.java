package com.obvalin.teatalk.core.worker;

/* PLACEHOLDER-IMCORE */
public class ConferenceWorker {
}
