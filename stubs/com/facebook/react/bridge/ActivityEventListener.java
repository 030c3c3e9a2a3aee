/*
 * Stand-in for the React Native bridge, the host framework (its native bridge cannot load on a
 * JVM): only the members that the app calls.
 */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);
}
