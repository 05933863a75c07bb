package com.obvalin.teatalk.database.dao.contact;

/* PLACEHOLDER-IMCORE */
public class ContactNotificationDAO {
}
