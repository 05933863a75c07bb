/*
 * One callback that delivers an appointment detail result as an untyped Object.
 */
package com.symetor.fintech.app.commons.ga.http.viewinterface;

public interface AppointmentDetailView extends IGAHttpView {
    void getAppointmentDetailResult(Object appointmentTouziDetailResponseBean);
}
