/*
 * App-wide static constants, including the version string that Utility's About dialog shows.
 */
package com.miritix.filehog.util;

public class Constants {
    public static final boolean DEBUG = true;
    public static final String ON_SELECTED_CHANGED = "SELECTED_DIRECTORY_CHANGED";
    public static final String VERSION = "5.1";
}
