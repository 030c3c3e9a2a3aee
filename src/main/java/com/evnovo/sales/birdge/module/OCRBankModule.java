/*
 * Exposes a bank-card scan to JavaScript and settles its promise from the scanner activity's
 * result. scanBankCard asks for storage, camera and phone-state permissions, then starts
 * ScanCamera with request code 1023 and stores a Handler that holds the caller's promise.
 * onActivityResult receives results because the module registers itself as an activity event
 * listener. It turns each 1023 result into one Message: what 111 with a map of card fields
 * resolves the promise, and anything else rejects it. The handler field is the only state shared
 * by the two paths, so a result reaches a promise only after a scan was granted.
 */
package com.evnovo.sales.birdge.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.kernal.passport.sdk.utils.AppManager;
import com.wintone.bankcard.camera.Devcode;
import com.wintone.bankcard.camera.ScanCamera;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;

import java.util.List;

/**
 * 银行卡相关
 */
public class OCRBankModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Name under which JavaScript finds this module, returned by getName.
     */
    private String MODULE_NAME = "OCRBankModule";
    /**
     * Set on each granted scan and read by onActivityResult; a newer scan replaces it, so a result
     * goes to the promise of the most recent scan.
     */
    private Handler handler;

    public OCRBankModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here makes onActivityResult receive results of activities started from the
        // React activity, the scanner among them.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 扫描银行卡
     *
     * @param promise
     */
    @ReactMethod
    public void scanBankCard(final Promise promise) {
        // A scan starts only when there is a current activity that is not finishing, because that
        // activity hosts the permission request and launches the scanner.
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            // All four permissions must be granted for onGranted to run; mRationale shows a dialog
            // that lets the user continue or cancel the request.
            AndPermission.with(getCurrentActivity()).permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.READ_PHONE_STATE").rationale(mRationale)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            AppManager.getAppManager().finishAllActivity();
                            Intent intent = new Intent(getCurrentActivity(), ScanCamera.class);
                            intent.putExtra("devCode", Devcode.devCode);
                            intent.putExtra("CopyrightInfo", "");
                            // Request code 1023 is checked in onActivityResult to pick this
                            // scanner's results out of all activity results.
                            getCurrentActivity().startActivityForResult(intent, 1023);

                            // The no-argument Handler constructor binds to the looper of the
                            // thread running this callback, so the promise is settled on that
                            // thread.
                            handler = new Handler() {

                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // Only what 111, copied from the scanner's result code,
                                    // resolves; the cancel message leaves what at 0 and is
                                    // rejected with its text.
                                    if (msg.what == 111) {
                                        promise.resolve(msg.obj);
                                    } else {
                                        promise.reject("ocr_error", String.valueOf(msg.obj));
                                    }
                                }

                            };
                        }
                    })
                    .onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // deniedAction may offer the settings screen, but the promise is
                            // rejected here in every case.
                            deniedAction.onAction(permissions);
                            promise.reject("ocr_error", "permission denied");
                        }
                    }).start();
        }
    }

    /**
     * Shared by every scan request: the positive button calls executor.execute to go on with the
     * request, and the negative button calls executor.cancel.
     */
    private Rationale mRationale = new Rationale() {
        @Override
        public void showRationale(Context context, List<String> permissions, RequestExecutor executor) {
            // 这里使用一个Dialog询问用户是否继续授权。
            new AlertDialog.Builder(getCurrentActivity())
                    .setTitle("提示")
                    .setMessage("为保证您的信息及资金安全，需要您授权相关权限")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.execute();
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.cancel();
                        }
                    }).show();
        }
    };

    /**
     * Acts only when a permission was denied with "don't ask again". The caller of onDenied rejects
     * the promise.
     */
    private Action deniedAction = new Action() {
        @Override
        public void onAction(List<String> permissions) {
            // hasAlwaysDeniedPermission is true only when the user blocked further prompts, so an
            // ordinary denial shows no dialog.
            if (AndPermission.hasAlwaysDeniedPermission(getCurrentActivity(), permissions)) {
                // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
                final SettingService settingService = AndPermission.permissionSetting(getCurrentActivity());
                // 如果用户继续：
                new AlertDialog.Builder(getCurrentActivity())
                        .setTitle("提示")
                        .setMessage("为保证您的信息及资金安全，需要您授权相关权限")
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The positive button hands control to the library's permission
                                // settings service; the negative button cancels it.
                                settingService.execute();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                settingService.cancel();
                            }
                        }).show();
            }
        }
    };

    /**
     * For request 1023 with a handler, the two if-blocks never both fire: data with code 111 takes
     * only the second, and every other result takes only the first, so exactly one message reaches
     * the handler.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A result without data, or with a code other than 111, means the scanner was closed
        // without a card: msg.what stays 0, so the promise is rejected. Results that arrive before
        // any scan was granted are dropped.
        if (requestCode == 1023 && handler != null && (data == null || resultCode != 111)) {
            Message msg = new Message();
            msg.obj = "canceled";
            handler.sendMessage(msg);
        }
        if (data != null && handler != null) {
            if (requestCode == 1023 && resultCode == 111) {
                // Success is 0 when the extra is absent; any value other than 2 or 3 resolves with
                // a map that holds only Success.
                int Success = data.getIntExtra("Success", 0);

                WritableMap params = Arguments.createMap();
                params.putInt("Success", Success);
                if (Success == 2) {
                    //正确获取卡号和时间情况下，返回信息包括：图片路径，头像位置，卡号，时间信息
                    String PicAll = data.getStringExtra("PicAll");
                    String cardNo = data.getStringExtra("StringS");
                    String validDate = data.getStringExtra("StringD");
                    String devCode = data.getStringExtra("devCode");

                    params.putString("picAll", "file://" + PicAll);
                    // The scanner returns the card number under StringS and the date under
                    // StringD, and the map renames them for JavaScript.
                    params.putString("cardNo", cardNo);
                    params.putString("validDate", validDate);
                    params.putString("devCode", devCode);
                } else if (Success == 3) {
                    // 没有时间信息时的返回信息，包括：图片路径，头像位置，卡号信息
                    String Path = data.getStringExtra("Path");
                    int l = data.getIntExtra("l", -1);
                    int t = data.getIntExtra("t", -1);
                    int w = data.getIntExtra("w", -1);
                    int h = data.getIntExtra("h", -1);

                    params.putString("Path", Path);
                    params.putInt("l", l);
                    params.putInt("t", t);
                    params.putInt("w", w);
                    params.putInt("h", h);
                }
                Message msg = new Message();
                // what carries resultCode, which is always 111 on this path, so handleMessage
                // resolves with the map.
                msg.what = resultCode;
                msg.obj = params;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Left empty: new intents play no part in the scan flow, and the method exists only to satisfy
     * ActivityEventListener.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }
}
