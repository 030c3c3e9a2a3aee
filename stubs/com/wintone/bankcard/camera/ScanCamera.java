/*
 * Stand-in for the bank-card camera SDK's scanner (proprietary; a camera device and a licensed
 * recogniser): a plain activity. The host hands the module the result the SDK would return.
 */
package com.wintone.bankcard.camera;

import android.app.Activity;

public class ScanCamera extends Activity {
}
