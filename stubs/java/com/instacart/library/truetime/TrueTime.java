package com.instacart.library.truetime;

import java.util.Date;

/**
 * Stand-in for TrueTime (com.github.instacart:truetime-android, not served here). The real library asks an NTP
 * server for the time; no time server is reachable here, so it answers the device clock.
 */
public class TrueTime {
    public static Date now() {
        return new Date();
    }
}
