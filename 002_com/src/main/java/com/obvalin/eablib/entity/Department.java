/*
 * Plain data holder with four public string fields for one department.
 */
package com.obvalin.eablib.entity;

public class Department {
    public String deptID;
    public String deptName;
    public String parentID;
    public String deptPath;
    
    
	public Department() {
		super();
	}
	
}
