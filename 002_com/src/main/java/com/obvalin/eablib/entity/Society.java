/*
 * Plain data holder with a string ID and a name.
 */
package com.obvalin.eablib.entity;

public class Society {
    public String societyID;
    public String name;
    
	public Society() {
		super();
	}

	

	
}
