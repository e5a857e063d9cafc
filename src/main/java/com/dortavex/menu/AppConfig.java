/*
 * Static fields that AppMidlet.loadAppProperties fills from application properties.
 */
package com.dortavex.menu;

public final class AppConfig {

    public static int appId;
    public static String smid;
    public static String stats;
    public static String iofCode;
    public static String vendor;
}
