package com.obvalin.teatalkavsdk;

@SuppressWarnings("unused")
public final class R
{
    private R()
    {
    }

    public static final class string
    {

        public static final int obvalin_sdk_str_agree_friend = 2131690232;
        public static final int obvalin_sdk_str_apply_join_group = 2131690234;
        public static final int obvalin_sdk_str_apply_to_join_group = 2131690235;
        public static final int obvalin_sdk_str_approve_friend = 2131690236;
        public static final int obvalin_sdk_str_me = 2131690255;
        public static final int obvalin_sdk_str_no_public = 2131690256;
        public static final int obvalin_sdk_str_refused_join_the_group = 2131690262;
        public static final int obvalin_sdk_str_remove_by_group = 2131690264;
        public static final int obvalin_sdk_str_someone = 2131690265;
        public static final int obvalin_sdk_str_you_apply_join_group = 2131690273;
        public static final int general_message_type_audio = 2131690602;
        public static final int general_message_type_burn = 2131690603;
        public static final int general_message_type_card = 2131690604;
        public static final int general_message_type_emoticon = 2131690605;
        public static final int general_message_type_file = 2131690606;
        public static final int general_message_type_image = 2131690607;
        public static final int general_message_type_image_text = 2131690608;
        public static final int general_message_type_link = 2131690609;
        public static final int general_message_type_location = 2131690610;
        public static final int general_message_type_notify_tips = 2131690611;
        public static final int general_message_type_richtext = 2131690612;
        public static final int general_message_type_text = 2131690613;
        public static final int general_message_type_user_defined_file = 2131690614;
        public static final int general_message_type_user_defined_text = 2131690615;
        public static final int general_message_type_video = 2131690616;
        public static final int general_newfriendnotification = 2131690621;
        public static final int general_newnotifications = 2131690622;
        public static final int general_noti_mention = 2131690623;
        public static final int general_status_accept = 2131690663;
        public static final int general_status_add = 2131690664;
        public static final int general_status_commentyrpost = 2131690665;
        public static final int general_status_hecommhim = 2131690666;
        public static final int general_status_helikehim = 2131690667;
        public static final int general_status_heretohe = 2131690668;
        public static final int general_status_likeyrpost = 2131690669;
        public static final int general_status_replytou = 2131690670;
        public static final int settings_forcedupdatesnote = 2131691854;
        public static final int start_chat = 2131691913;
        public static final int obvalin_sdk_str__dissolution_the_masses;
        public static final int obvalin_sdk_str_apply_for_success_wait_for_verification;
        public static final int obvalin_sdk_str_call_duration;
        public static final int obvalin_sdk_str_cancelled;
        public static final int obvalin_sdk_str_change_group_name;
        public static final int obvalin_sdk_str_change_the_discussion_group_name;
        public static final int obvalin_sdk_str_connection_failed;
        public static final int obvalin_sdk_str_discussion_group_description;
        public static final int obvalin_sdk_str_expression;
        public static final int obvalin_sdk_str_grouped_by_face;
        public static final int obvalin_sdk_str_grouped_by_search;
        public static final int obvalin_sdk_str_has_become_a_new_administrator;
        public static final int obvalin_sdk_str_invitation_to_join_the_discussion_group;
        public static final int obvalin_sdk_str_invite_to_join_the_group;
        public static final int obvalin_sdk_str_invite_you_join_the_group;
        public static final int obvalin_sdk_str_is_no_longer_an_administrator;
        public static final int obvalin_sdk_str_join_the_discussion_group_by_qcode;
        public static final int obvalin_sdk_str_joined_the_discussion_group;
        public static final int obvalin_sdk_str_opened_the_eut;
        public static final int obvalin_sdk_str_operation_is_invalid;
        public static final int obvalin_sdk_str_password_wrong;
        public static final int obvalin_sdk_str_quit_the_discussion_group;
        public static final int obvalin_sdk_str_quit_the_group;
        public static final int obvalin_sdk_str_rejected;
        public static final int obvalin_sdk_str_the_other_party_has_been_canceled;
        public static final int obvalin_sdk_str_the_other_party_has_refused;
        public static final int obvalin_sdk_str_the_video_call_has_ended;
        public static final int obvalin_sdk_str_the_voice_call_has_ended;
        public static final int obvalin_sdk_str_was_removed_from_the_discussion_group;
        public static final int obvalin_sdk_str_was_removed_from_the_group;
        public static final int obvalin_sdk_str_you;
        public static final int obvalin_sdk_str_you_are_not_an_administrator;
        public static final int obvalin_sdk_str_you_become_create;
        public static final int obvalin_sdk_str_you_have_become_an_administrator;
        public static final int obvalin_sdk_str_you_have_become_the_group_owner;
        public static final int obvalin_sdk_str_you_have_recv_message;
        public static final int obvalin_sdk_str_your_equipment_forced_off_the_assembly_line;

        static
        {
            obvalin_sdk_str__dissolution_the_masses = 2131690231;
            obvalin_sdk_str_apply_for_success_wait_for_verification = 2131690233;
            obvalin_sdk_str_call_duration = 2131690237;
            obvalin_sdk_str_cancelled = 2131690238;
            obvalin_sdk_str_change_group_name = 2131690239;
            obvalin_sdk_str_change_the_discussion_group_name = 2131690240;
            obvalin_sdk_str_connection_failed = 2131690241;
            obvalin_sdk_str_discussion_group_description = 2131690242;
            obvalin_sdk_str_expression = 2131690243;
            obvalin_sdk_str_grouped_by_face = 2131690244;
            obvalin_sdk_str_grouped_by_search = 2131690245;
            obvalin_sdk_str_has_become_a_new_administrator = 2131690246;
            obvalin_sdk_str_invitation_to_join_the_discussion_group = 2131690247;
            obvalin_sdk_str_invite_to_join_the_group = 2131690248;
            obvalin_sdk_str_invite_you_join_the_group = 2131690249;
            obvalin_sdk_str_is_no_longer_an_administrator = 2131690250;
            obvalin_sdk_str_join_the_discussion_group_by_qcode = 2131690251;
            obvalin_sdk_str_joined_the_discussion_group = 2131690252;
            obvalin_sdk_str_opened_the_eut = 2131690257;
            obvalin_sdk_str_operation_is_invalid = 2131690258;
            obvalin_sdk_str_password_wrong = 2131690259;
            obvalin_sdk_str_quit_the_discussion_group = 2131690260;
            obvalin_sdk_str_quit_the_group = 2131690261;
            obvalin_sdk_str_rejected = 2131690263;
            obvalin_sdk_str_the_other_party_has_been_canceled = 2131690266;
            obvalin_sdk_str_the_other_party_has_refused = 2131690267;
            obvalin_sdk_str_the_video_call_has_ended = 2131690268;
            obvalin_sdk_str_the_voice_call_has_ended = 2131690269;
            obvalin_sdk_str_was_removed_from_the_discussion_group = 2131690270;
            obvalin_sdk_str_was_removed_from_the_group = 2131690271;
            obvalin_sdk_str_you = 2131690272;
            obvalin_sdk_str_you_are_not_an_administrator = 2131690274;
            obvalin_sdk_str_you_become_create = 2131690275;
            obvalin_sdk_str_you_have_become_an_administrator = 2131690276;
            obvalin_sdk_str_you_have_become_the_group_owner = 2131690277;
            obvalin_sdk_str_you_have_recv_message = 2131690278;
            obvalin_sdk_str_your_equipment_forced_off_the_assembly_line = 2131690279;
        }

        private string()
        {
        }
    }
}
