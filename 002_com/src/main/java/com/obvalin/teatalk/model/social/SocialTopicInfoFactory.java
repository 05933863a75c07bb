package com.obvalin.teatalk.model.social;

/* PLACEHOLDER-IMCORE */
public class SocialTopicInfoFactory {
}
