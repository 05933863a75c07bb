/*
 * Checked exception, carrying only a message, that the API throws on check-value, length and
 * header mismatches.
 */
package com.zenvora.velnotra.es.entity;

public class DCSSecException extends Exception{
	private static final long serialVersionUID = 1L;

	public DCSSecException(String msg) {
		super(msg);
	}
}
