/*
 * Address-book queries implemented by EABManager. Each one is asynchronous and delivers its entity
 * or an error through the ICallBack instead of a return value. Paged methods take a page number
 * and a page size.
 */
package com.obvalin.eablib;

import com.obvalin.eablib.entity.DeptPerson;
import com.obvalin.eablib.entity.PersonBasic;
import com.obvalin.eablib.entity.PersonPage;
import com.obvalin.eablib.entity.SocietyList;
import com.obvalin.teatalkavsdk.CakeCallback;

public interface IEABInterface {
     void getDeptPerson(String deptId, int page,int perPageCount,CakeCallback.ICallBack<DeptPerson> back);
     void getPersonPage(String deptId, int page,int perPageCount,CakeCallback.ICallBack<PersonPage> back);
     /**
      * The parameter order differs from the other paged methods: the key comes before page, and
      * deptId comes after perPageCount.
      */
     void searchPerson(String key,int page,int perPageCount,String deptId,CakeCallback.ICallBack<PersonPage> back);
     void getPersonDetail(String personId,CakeCallback.ICallBack<PersonBasic> back);
     void getSocietyList(int page,int perPageCount,CakeCallback.ICallBack<SocietyList> back);
     void getSocietyPerson(String scoietyId,int page,int perPageCount,CakeCallback.ICallBack<PersonPage> back);
}
