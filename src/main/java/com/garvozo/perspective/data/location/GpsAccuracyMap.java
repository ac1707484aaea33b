/*
 * Fills a static int array once, when the class loads, so a switch can branch on fixed numbers
 * looked up by a GPSAccuracy constant's ordinal.
 */
package com.garvozo.perspective.data.location;

import com.garvozo.perspective.ui.perspective.action.GPSAccuracy;

// Switch table mapping GPSAccuracy ordinals to case indices.
public final class GpsAccuracyMap {
    /**
     * Sized to the number of GPSAccuracy values, so any constant other than MAX, BALANCED or LOW
     * keeps the default 0.
     */
    public static final int[] $SwitchMap$com$garvozo$perspective$ui$perspective$action$GPSAccuracy = new int[GPSAccuracy.values().length];

    static {
        $SwitchMap$com$garvozo$perspective$ui$perspective$action$GPSAccuracy[GPSAccuracy.MAX.ordinal()] = 1;
        $SwitchMap$com$garvozo$perspective$ui$perspective$action$GPSAccuracy[GPSAccuracy.BALANCED.ordinal()] = 2;
        $SwitchMap$com$garvozo$perspective$ui$perspective$action$GPSAccuracy[GPSAccuracy.LOW.ordinal()] = 3;
    }
}
