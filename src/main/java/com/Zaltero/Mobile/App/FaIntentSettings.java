/*
 * Holds string key constants for Intent extras: file path, page index, BNESS, and DRM username and
 * password.
 */
package com.Zaltero.Mobile.App;

public class FaIntentSettings
{
    public static final String FILE_PATH       = "FILE_PATH";    
    public static final String PAGE_INDEX  = "PAGE_INDEX";
    public static final String BNESS       = "BNESS";    

    public static final String DRM_USERNAME = "DRM_USERNAME";
    public static final String DRM_PASSWORD = "DRM_PASSWORD";

}
