/*
 * Outcome of a URL domain check: legal, blocked by the blacklist, or absent from the allowed
 * domains. Each outcome has its own predicate.
 */
package com.syvonix.lib.applet.f.domain

enum class DomainCheckResult {

    LEGAL,
    ILLEGAL_IN_BLACKLIST,
    ILLEGAL_NOT_IN_DOMAIN_LIST;

    fun isLegal(): Boolean {
        return this == LEGAL
    }

    fun isBlacklisted(): Boolean {
        return this == ILLEGAL_IN_BLACKLIST
    }

    fun isNotInDomainList(): Boolean {
        return this == ILLEGAL_NOT_IN_DOMAIN_LIST
    }

}
