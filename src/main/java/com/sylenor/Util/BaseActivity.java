package com.sylenor.Util;

import android.support.v7.app.AppCompatActivity;

/**
 * The common base of the app's screens that share nothing beyond AppCompat's action bar.
 */
public class BaseActivity extends AppCompatActivity {
}
