package com.obvalin.teatalk.database.table;

/* PLACEHOLDER-IMCORE */
public class PublicTable {
}
