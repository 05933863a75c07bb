package com.obvalin.teatalk.manager.social;

/* PLACEHOLDER-IMCORE */
public class SocialContentManager {
}
