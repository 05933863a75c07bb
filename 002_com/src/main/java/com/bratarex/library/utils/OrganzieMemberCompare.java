/*
 * Sorts group member contacts for display by testing rules in a fixed order: negative user IDs
 * first, then the creator, then the admin, then everyone else by descending ID. Because the
 * creator test runs before the admin test, an ID equal to both is placed as creator.
 */
package com.bratarex.library.utils;

import com.obvalin.teatalk.model.sync.TContact;

import java.util.Comparator;

/**
 * 组成员显示排序：负ID排最前，其次群主、管理员，其余按ID从大到小排
 */
public class OrganzieMemberCompare implements Comparator<TContact> {
    private long creater;
    private long admin;
    public OrganzieMemberCompare(long creater,long admin){
        this.creater = creater;
        this.admin = admin;
    }

    @Override
    public int compare(TContact lhs, TContact rhs) {
        if((long) lhs.getUserId() == rhs.getUserId()){
            return 0;
        }
        // Between two negative IDs the larger comes first, so -1 precedes -5.
        if(lhs.getUserId() < 0 && rhs.getUserId() < 0){
            return lhs.getUserId() > rhs.getUserId() ? -1 : 1;
        }
        if(lhs.getUserId() < 0){
            return -1;
        }
        if(rhs.getUserId() < 0){
            return 1;
        }
        if(lhs.getUserId() == creater){
            return -1;
        }else if( rhs.getUserId() == creater){
            return 1;
        }
        if(lhs.getUserId() == admin){
            return -1;
        }else if(rhs.getUserId() == admin){
            return 1;
        }
        // Equal IDs already returned 0, so no tie reaches here; for 500 and 20 this puts 500
        // first.
        return lhs.getUserId() > rhs.getUserId() ? -1 : 1;
    }
}
