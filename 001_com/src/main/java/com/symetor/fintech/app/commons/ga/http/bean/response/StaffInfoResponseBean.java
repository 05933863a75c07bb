package com.symetor.fintech.app.commons.ga.http.bean.response;

import java.io.Serializable;

/**
 * The logged-in government staff member (work-order screens).
 */
public class StaffInfoResponseBean implements Serializable {
    private GovStaffSubOutVo govStaffSubOutVo;

    public GovStaffSubOutVo getGovStaffSubOutVo() {
        return govStaffSubOutVo;
    }

    public void setGovStaffSubOutVo(GovStaffSubOutVo govStaffSubOutVo) {
        this.govStaffSubOutVo = govStaffSubOutVo;
    }

    public static class GovStaffSubOutVo implements Serializable {
        private String loginNo;

        public String getLoginNo() {
            return loginNo;
        }

        public void setLoginNo(String loginNo) {
            this.loginNo = loginNo;
        }
    }
}
