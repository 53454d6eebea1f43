package com.zalnovel.dongdonglive.view.customview;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities that hold support fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
