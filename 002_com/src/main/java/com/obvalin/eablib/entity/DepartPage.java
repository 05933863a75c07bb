/*
 * Page of Department records, with paging fields inherited from PageObject.
 */
package com.obvalin.eablib.entity;

public class DepartPage extends PageObject<Department>{
	public DepartPage() {
		super();
	}
	
	
}
