/*
 * Static texts: the privacy page URL opened from the menu when ASHA_501 is set, the search hint
 * that the menu wraps into lines, and a list of job type names.
 */
package com.dortavex.menu;

public final class AppTexts {

    public static String privacyUrl = "http://appvendor.example/privacypolicy.html";

    public static String searchHint =
            "* Fill your search and press ok * You can filter jobs by City or Country * View and Apply to Jobs with 1 click";
    public static String[] jobTypes = {"fulltime", "parttime", "contract", "internship", "temporary"};

    static {
        String about =
                "The games have been developed by " + AppConfig.vendor + " for bringing fun and joy to mobile users.";
    }

}
