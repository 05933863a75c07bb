package com.obvalin.cakecalllib;

public final class R {
	
	private R(){
		
	}
    public static final class string {

		public static final int app_name = 0x7f0f0097;
		public static final int obvalin_sdk_str_location_error = 0x7f0f030d;
		public static final int obvalin_sdk_str_location_failed = 0x7f0f030e;
		public static final int obvalin_sdk_str_the_voice_call_has_ended = 0x7f0f031d;
		public static final int obvalin_sdk_str_the_video_call_has_ended = 0x7f0f031c;
		public static final int rc_voip_switch_to_audio_tip = 0x7f0f08a6;
		public static final int rc_voip_remote_switch_to_audio = 0x7f0f08a2;
		public static final int rc_voip_call_handle_by_other_device = 0x7f0f0885;
		public static final int rc_voip_call_interrupt = 0x7f0f0886;
		public static final int rc_voip_call_time_length = 0x7f0f0888;
		public static final int rc_voip_mo_cancel = 0x7f0f0896;
		public static final int rc_voip_mo_no_response = 0x7f0f0897;
		public static final int rc_voip_mo_reject = 0x7f0f0898;
		public static final int rc_voip_mt_busy = 0x7f0f089a;
		public static final int rc_voip_mt_cancel = 0x7f0f089b;
		public static final int rc_voip_mt_no_response = 0x7f0f089c;
		public static final int rc_voip_mt_reject = 0x7f0f089d;
		
        private string() {}
    }
}
