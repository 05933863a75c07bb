/*
 * Page of PersonBasic records, with paging fields inherited from PageObject.
 */
package com.obvalin.eablib.entity;

public class PersonPage extends PageObject<PersonBasic>{
    
	public PersonPage() {
		super();
	}
	
	
}
