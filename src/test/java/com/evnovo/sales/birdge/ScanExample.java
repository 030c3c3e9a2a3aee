/*
 * Runs one ID-card scan and then one bank-card scan on a single activity and context, reusing
 * OCRModulesTest's startHost, returnResult and Settled. It prints each outcome instead of
 * asserting it, and checks only the camera class that each module starts.
 */
package com.evnovo.sales.birdge;

import static com.evnovo.sales.birdge.OCRModulesTest.PERMISSIONS;
import static com.evnovo.sales.birdge.OCRModulesTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evnovo.sales.birdge.OCRModulesTest.Settled;
import com.evnovo.sales.birdge.module.OCRBankModule;
import com.evnovo.sales.birdge.module.OCRModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.kernal.passportreader.sdk.CameraActivity;
import com.wintone.bankcard.camera.ScanCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Map;

/**
 * The README's example: does the host's part, calls both modules as the app's JavaScript would,
 * and hands each the result that its camera SDK returns. Run: mvn -q test -Dtest=ScanExample
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {

    @Test
    public void scanBothCards() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ReactApplicationContext reactContext = new ReactApplicationContext(activity.getApplicationContext());
        // startHost resumes the activity before the modules are built, so their scans start on
        // this activity, where getNextStartedActivityForResult finds the intents.
        Map<String, NativeModule> modules = OCRModulesTest.startHost(activity, reactContext);
        OCRModule idCard = (OCRModule) modules.get("OCRModule");
        OCRBankModule bankCard = (OCRBankModule) modules.get("OCRBankModule");
        // The user grants the camera and storage permissions.
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        System.out.println("OCRModule constants: " + idCard.getConstants());

        WritableMap params = Arguments.createMap();
        // The ID module copies this value into the camera intent's flag extra, as OCRModulesTest
        // checks with the value 1.
        params.putInt("frontOrVerso", 0);
        Settled idResult = new Settled();
        idCard.scanIDCard(params, idResult);
        // Null if the permissions were not granted, in which case the assertion below fails with a
        // NullPointerException.
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // Result code 111 with a non-empty recogResult resolves, so the printed line shows
        // "resolved" and a map of the three extras.
        returnResult(reactContext, camera, 111, new Intent().putExtra("recogResult", "姓名:张三;公民身份号码:110101199003070000")
                .putExtra("cutPagePath", "/sdcard/wtimage/cut.jpg").putExtra("returnRecogIDCard", "/sdcard/wtimage/full.jpg"));
        System.out.println("scanIDCard " + idResult.outcome + ": " + idResult.value);

        Settled bankResult = new Settled();
        bankCard.scanBankCard(bankResult);
        // Robolectric removes each intent it hands back, so this call yields the bank camera
        // rather than the ID camera again.
        camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanCamera.class.getName(), camera.intent.getComponent().getClassName());
        returnResult(reactContext, camera, 111, new Intent().putExtra("Success", 2).putExtra("PicAll", "/sdcard/bank.jpg")
                .putExtra("StringS", "6222 0212 3456 7890").putExtra("StringD", "12/30").putExtra("devCode", ""));
        System.out.println("scanBankCard " + bankResult.outcome + ": " + bankResult.value);
    }
}
