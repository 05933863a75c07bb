/*
 * Receives the outcome of a domain check together with the check type it belongs to.
 */
package com.syvonix.lib.applet.f.domain

interface DomainCheckCallback {

    fun onDomainChecked(type: String, result: DomainCheckResult)

}
