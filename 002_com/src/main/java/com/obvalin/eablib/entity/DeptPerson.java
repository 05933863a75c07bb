/*
 * Groups a list of Department records with one PersonPage of people.
 */
package com.obvalin.eablib.entity;

import java.util.List;

public class DeptPerson {
    public List<Department> deptList;
    public PersonPage personPage;
    
}
