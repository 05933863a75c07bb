/*
 * Page of Society records, with paging fields inherited from PageObject.
 */
package com.obvalin.eablib.entity;

public class SocietyList extends PageObject<Society>{
	public SocietyList() {
		super();
	}
}
