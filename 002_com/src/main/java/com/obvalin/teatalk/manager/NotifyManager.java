package com.obvalin.teatalk.manager;

/**
 * UI-side notice manager created by RCSAppContext at start-up. Nothing in the SDK asks it for
 * anything yet, so it holds no state.
 */
public class NotifyManager {
}
