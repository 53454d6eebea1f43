package com.zalnovel.dongdonglive.presenter;

import android.content.Context;

/**
 * Sets up, at start and again before each IM login (MainActivity), the outside services the app
 * needs before it signs in. The IM and AV services here need nothing before login: the IM login
 * itself (LoginHelper) configures and starts the AV context.
 */
public class InitBusinessHelper {

    public static void initApp(Context context) {
    }
}
