package com.obvalin.teatalk.core.worker.social;

/* PLACEHOLDER-IMCORE */
public class SocialContentWorker {
}
