package com.obvalin.teatalk.database.table.social;

/* PLACEHOLDER-IMCORE */
public class SocialUserTopicTable {
}
