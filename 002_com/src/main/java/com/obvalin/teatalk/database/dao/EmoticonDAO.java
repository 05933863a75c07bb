package com.obvalin.teatalk.database.dao;

/* PLACEHOLDER-IMCORE */
public class EmoticonDAO {
}
