package com.obvalin.teatalk.database.table.contact;

/* PLACEHOLDER-IMCORE */
public class PhoneVersionTable {
}
