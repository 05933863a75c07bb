package com.obvalin.teatalk.database.dao.social;

/* PLACEHOLDER-IMCORE */
public class SocialTopicInfoDAO {
}
