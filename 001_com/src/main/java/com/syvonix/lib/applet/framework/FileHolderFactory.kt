/*
 * Supplies a new, empty ReferenceHolder for a File each time it is invoked.
 */
package com.syvonix.lib.applet.framework

import com.syvonix.lib.applet.security.request.ReferenceHolder

import java.io.File

internal object FileHolderFactory : Function0<ReferenceHolder<File>> {
    override fun invoke(): ReferenceHolder<File> = ReferenceHolder()
}
