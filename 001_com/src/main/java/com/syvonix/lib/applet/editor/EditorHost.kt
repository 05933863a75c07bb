package com.syvonix.lib.applet.editor

/**
 * keyboard, offset and maxOffset are members every host must provide; dismiss closes the editor.
 */
interface EditorHost {
    val keyboard: ConfirmBarView

    var offset: Int

    val maxOffset: Int

    fun dismiss()

}
