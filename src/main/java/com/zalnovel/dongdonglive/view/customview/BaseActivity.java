package com.zalnovel.dongdonglive.view.customview;

import android.app.Activity;

/**
 * Base of the app's plain activities.
 */
public class BaseActivity extends Activity {
}
