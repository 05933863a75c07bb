/*
 * Delivers an appointment list result as an Object together with the istouzi flag.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

public interface AppointmentListView extends IGAHttpView {
    void getAppointmentListResult(boolean istouzi, Object bean);
}
