package com.syvonix.lib.applet.main;

import com.syvonix.lib.applet.f.domain.DomainChecker;

/** The applet context as the SDK's own API handlers see it: also the applet's domain rules. */
public interface FinAppContextInner extends FinAppContext {

    /** The applet's domain checker, or null before the applet info is loaded. */
    DomainChecker getDomainChecker();
}
