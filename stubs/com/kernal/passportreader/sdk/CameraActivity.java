/*
 * Stand-in for the ID-card camera SDK's scanner (proprietary; a camera device and a licensed
 * recogniser): a plain activity. The host hands the module the result the SDK would return.
 */
package com.kernal.passportreader.sdk;

import android.app.Activity;

public class CameraActivity extends Activity {
}
