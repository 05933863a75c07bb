/*
 * Empty marker interface with no members; CoversManager implements it.
 */
package com.syvonix.lib.applet.cover

interface MotionTask
