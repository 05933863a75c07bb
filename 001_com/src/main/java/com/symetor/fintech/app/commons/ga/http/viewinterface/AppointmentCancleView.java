package com.symetor.fintech.app.commons.ga.http.viewinterface;

/**
 * 取消预约
 */


public interface AppointmentCancleView extends IGAHttpView {
    /*
    *  结婚预约取消成功
    * */
    void cancelMarriageSucceed(Object cancelMarriageResponseBean);
    /*
    *   投资预约取消成功
    * */
    void cancelTouZiSucceed(Object cancelTouZiResponseBean);
    /*
    *   预约取消成功
    * */
    void cancelAppointmentSucceed(Object disposalCancleResponseBean);

}
