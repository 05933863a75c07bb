/*
 * Lists what an editor host exposes: its confirm-bar keyboard, a settable offset with a maxOffset,
 * and dismissal.
 */
package com.syvonix.lib.applet.editor

import com.syvonix.lib.applet.page.components.keyboard.ConfirmBarLayout

interface EditorHost {
    val keyboard: ConfirmBarLayout

    val offset: Int

    fun setOffset(value: Int)

    val maxOffset: Int

    fun dismiss()

}
