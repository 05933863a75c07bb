package com.syvonix.lib.applet.sdk.location

/** Coordinate systems: WGS84 (GPS) and GCJ02 (the system used by maps in China). */
enum class CoordType { WGS84, GCJ02 }
