/*
 * One static call with an empty body, so calling it has no effect.
 */
package com.syrovex.soundboard.helper;

/** Stand-in for the ad service, which is not rebuilt here: it shows no banner. */
public class AdMobHelper {
    public static void prepareSmartBanner() {
    }
}
