package com.syvonix.lib.applet.rest.model

/** What an applet declares it does with each kind of user data, for the scope dialog. */
data class PrivacySetting(
    val appId: String = "",
    val userMessageType: UserMessageType? = null
) {
    data class UserMessageType(
        val userMes: String? = null,
        val locationMes: String? = null,
        val bluetooth: String? = null,
        val addressBook: String? = null,
        val camera: String? = null,
        val microphone: String? = null,
        val photoAlbum: String? = null
    )
}

/** The applet's privacy document, as HTML. */
data class PrivacyDoc(val htmlStr: String? = null)
