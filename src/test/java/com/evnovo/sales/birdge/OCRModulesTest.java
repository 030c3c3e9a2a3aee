/*
 * Drives both OCR modules under Robolectric as the React Native host would. setUp resumes a new
 * activity on a fresh React context, builds the modules through OCRPackage and picks them out by
 * name. A scan test either grants the permissions or withholds them, then calls a module with a
 * Settled promise. It takes the intent the module started from the activity's shadow, feeds a
 * made-up camera result back through returnResult, and checks what the promise recorded.
 */
package com.evnovo.sales.birdge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.evnovo.sales.Manifest;
import com.evnovo.sales.birdge.module.OCRBankModule;
import com.evnovo.sales.birdge.module.OCRModule;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.kernal.passportreader.sdk.CameraActivity;
import com.wintone.bankcard.camera.ScanCamera;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OCRModulesTest {
    /**
     * These four are granted together before a scan, which lets the module start the camera at
     * once in these tests. When they are left ungranted, the bank scan starts a permission request
     * instead, and the denial test answers for these same names with a result array of equal
     * length.
     */
    static final String[] PERMISSIONS = {permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE,
            permission.CAMERA, permission.READ_PHONE_STATE};

    /** Records what a promise settled with, as the JavaScript side would see it. */
    static class Settled implements Promise {
        /**
         * Null until the promise settles, so assertNull proves that nothing settled. Afterwards it
         * holds "resolved", or "rejected " followed by the code, for example "rejected ocr_error";
         * each later settle overwrites it and value.
         */
        String outcome;
        Object value;

        @Override
        public void resolve(Object value) {
            outcome = "resolved";
            this.value = value;
        }

        @Override
        public void reject(String code, String message) {
            outcome = "rejected " + code;
            value = message;
        }
    }

    private Activity activity;
    private ReactApplicationContext reactContext;
    private OCRModule idCard;
    private OCRBankModule bankCard;
    /**
     * JUnit makes a new test instance for each test method, so this promise starts unsettled in
     * every test but is shared by all calls within one.
     */
    private final Settled settled = new Settled();

    /** Does the host's part: the React context of a resumed activity, and the app's modules by name. */
    static Map<String, NativeModule> startHost(Activity activity, ReactApplicationContext reactContext) {
        // Must come before any scan: the context's current activity stays null until this call,
        // and every scan is checked against the intents started on this activity.
        reactContext.onHostResume(activity);
        Map<String, NativeModule> modules = new HashMap<>();
        for (NativeModule module : new OCRPackage().createNativeModules(reactContext)) {
            modules.put(module.getName(), module);
        }
        return modules;
    }

    /** Hands the camera SDK's result to the modules as the host does, then lets their handlers run. */
    static void returnResult(ReactApplicationContext reactContext, IntentForResult camera, int resultCode, Intent data) {
        // The context passes the result to every listener added to it. The request code taken from
        // the started camera intent (1024 for the ID card and 1023 for the bank card, per the
        // tests) is therefore the only thing here that ties a result to the scan that asked for
        // it.
        reactContext.onActivityResult(reactContext.getCurrentActivity(), camera.requestCode, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        reactContext = new ReactApplicationContext(activity.getApplicationContext());
        Map<String, NativeModule> modules = startHost(activity, reactContext);
        idCard = (OCRModule) modules.get("OCRModule");
        bankCard = (OCRBankModule) modules.get("OCRBankModule");
    }

    private IntentForResult grantAndScanIDCard(int frontOrVerso) {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        WritableMap params = Arguments.createMap();
        params.putInt("frontOrVerso", frontOrVerso);
        idCard.scanIDCard(params, settled);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void packageRegistersBothModulesByTheirJavaScriptNames() {
        assertEquals("OCRModule", idCard.getName());
        assertEquals("OCRBankModule", bankCard.getName());
    }

    @Test
    public void idCardConstantsAreFrontAndBack() {
        assertEquals(Map.of("front", "front", "back", "back"), idCard.getConstants());
    }

    @Test
    public void idCardScanStartsTheCameraAndResolvesWithTheRecognisedCard() {
        IntentForResult camera = grantAndScanIDCard(1);
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(1024, camera.requestCode);
        assertEquals(2, camera.intent.getIntExtra("nMainId", 0));
        assertEquals(1, camera.intent.getIntExtra("flag", 0));

        // Result code 111 with a non-empty recogResult is the success case: the promise resolves
        // with a map of the same three extras, under the same keys and unchanged.
        returnResult(reactContext, camera, 111, new Intent().putExtra("recogResult", "姓名:张三")
                .putExtra("cutPagePath", "/sdcard/cut.jpg").putExtra("returnRecogIDCard", "/sdcard/full.jpg"));
        assertEquals("resolved", settled.outcome);
        assertEquals(Map.of("recogResult", "姓名:张三", "cutPagePath", "/sdcard/cut.jpg",
                "returnRecogIDCard", "/sdcard/full.jpg"), settled.value);
    }

    @Test
    public void idCardFailureRejectsAndAnEmptyResultSettlesNothing() {
        IntentForResult camera = grantAndScanIDCard(0);
        // Code 111 with an empty recogResult settles nothing and leaves the promise open, so the
        // next result on the same request code can still reject it.
        returnResult(reactContext, camera, 111, new Intent().putExtra("recogResult", ""));
        assertNull(settled.outcome);

        // Code 112 is a failure: the rejection code is ocr_error, and the message is the exception
        // extra, here "no card".
        returnResult(reactContext, camera, 112, new Intent().putExtra("exception", "no card"));
        assertEquals("rejected ocr_error", settled.outcome);
        assertEquals("no card", settled.value);
    }

    @Test
    public void cancelledScansReject() {
        // Null data checks that a cancel carrying no Intent at all still rejects with ocr_error.
        returnResult(reactContext, grantAndScanIDCard(0), Activity.RESULT_CANCELED, null);
        assertEquals("rejected ocr_error", settled.outcome);

        Settled bank = new Settled();
        bankCard.scanBankCard(bank);
        returnResult(reactContext, shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null);
        assertEquals("rejected ocr_error", bank.outcome);
    }

    @Test
    public void bankCardScanResolvesWithTheMapOfItsSuccessCode() {
        shadowOf(activity.getApplication()).grantPermissions(PERMISSIONS);
        bankCard.scanBankCard(settled);
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanCamera.class.getName(), camera.intent.getComponent().getClassName());
        assertEquals(1023, camera.requestCode);

        returnResult(reactContext, camera, 111, new Intent().putExtra("Success", 2).putExtra("PicAll", "/sdcard/bank.jpg")
                .putExtra("StringS", "6222 0200 0000 0000").putExtra("StringD", "12/30").putExtra("devCode", "dc"));
        assertEquals(Map.of("Success", 2, "picAll", "file:///sdcard/bank.jpg", "cardNo", "6222 0200 0000 0000",
                "validDate", "12/30", "devCode", "dc"), settled.value);

        // The same promise resolves a second time here, and Settled keeps the newer value. For
        // Success 3 the map holds Path and the l, t, w and h extras under their own names, in
        // place of the card fields.
        returnResult(reactContext, camera, 111, new Intent().putExtra("Success", 3).putExtra("Path", "/sdcard/p.jpg")
                .putExtra("l", 1).putExtra("t", 2).putExtra("w", 3).putExtra("h", 4));
        assertEquals(Map.of("Success", 3, "Path", "/sdcard/p.jpg", "l", 1, "t", 2, "w", 3, "h", 4), settled.value);
    }

    @Test
    public void permissionDeniedForGoodOffersTheAppSettingsPage() {
        // No permissions are granted, so the module starts a permission request instead of the
        // camera. That request is started without a result, hence getNextStartedActivity.
        bankCard.scanBankCard(settled);
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Robolectric only records started intents, so the test builds PermissionActivity from the
        // recorded intent itself to play the system's answer.
        PermissionActivity prompt = Robolectric.buildActivity(PermissionActivity.class, request).create().get();
        int[] denied = new int[PERMISSIONS.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        prompt.onRequestPermissionsResult(1, PERMISSIONS, denied);
        // Advances the looper clock by 250 ms, so tasks posted with a delay inside that span run,
        // here the ones that end in the settings dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.evnovo.sales", settings.getDataString());
        assertEquals("rejected ocr_error", settled.outcome);
    }

    @Test
    public void rationaleDeclinedCancelsTheRequestAndStartsNoCamera() {
        for (String name : PERMISSIONS) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(name, true);
        }
        idCard.scanIDCard(Arguments.createMap(), settled);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Null means nothing was started at all, neither the camera nor a permission request, yet
        // the promise is still rejected.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("rejected ocr_error", settled.outcome);
    }

    @Test
    public void appDeclaresItsJPushMessagePermission() throws Exception {
        // getPermissionInfo throws NameNotFoundException when no package declares the permission,
        // so an undeclared permission fails this test by exception rather than by the assertion.
        assertEquals("com.evnovo.sales", activity.getPackageManager()
                .getPermissionInfo(Manifest.permission.JPUSH_MESSAGE, 0).packageName);
    }
}
