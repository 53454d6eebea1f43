/*
 * Holds permission name strings as constants, one of them a push-message permission under this
 * app's package.
 */
package com.zalnovel.dongdonglive;

public final class Manifest { 

    public static final class permission { 

        public static final String INTERACT_ACROSS_USERS_FULL = "android.permission.INTERACT_ACROSS_USERS_FULL"; 

        public static final String JPUSH_MESSAGE = "com.zalnovel.dongdonglive.permission.JPUSH_MESSAGE"; 
    } 
}
