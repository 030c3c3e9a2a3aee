/*
 * Exposes an ID-card scan to JavaScript and settles its promise from the camera activity's result.
 * scanIDCard asks for storage and camera permissions, then launches CameraActivity with request
 * code 1024 and the side flag from the caller's params, and stores a Handler that holds the
 * promise. onActivityResult turns the result into a Message: what 112 rejects with its text, and
 * any other what resolves with its object, so a successful recognition is sent with what left at
 * 0. getConstants separately exports the front and back strings to JavaScript.
 */
package com.evnovo.sales.birdge.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.kernal.passport.sdk.utils.AppManager;
import com.kernal.passport.sdk.utils.Devcode;
import com.kernal.passportreader.sdk.CameraActivity;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.SettingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * 身份证信息
 */
public class OCRModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    private String MODULE_NAME = "OCRModule";
    /**
     * Used by getConstants as both key and value, so JavaScript sees front equal to "front" and
     * back equal to "back".
     */
    private String FRONT = "front";
    private String BACK = "back";
    /**
     * Replaced on each granted scan and read by onActivityResult, so results go to the promise of
     * the most recent scan.
     */
    private Handler handler;

    public OCRModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registering here makes onActivityResult receive the camera activity's result.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * 扫描身份证
     *
     * @param params
     * @param promise
     */
    @ReactMethod
    public void scanIDCard(final ReadableMap params, final Promise promise) {
        // A scan starts only when there is a current activity that is not finishing, because that
        // activity hosts the permission request and launches the camera.
        if (getCurrentActivity() != null && !getCurrentActivity().isFinishing()) {
            // Phone-state permission is not requested here, unlike the bank-card scan; all three
            // listed permissions must be granted for onGranted to run.
            AndPermission.with(getCurrentActivity()).permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA").rationale(mRationale)
                    .onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            AppManager.getAppManager().finishAllActivity();
                            //指定要去识别身份证
                            int nMainId = 2;
                            Intent intent = new Intent(getCurrentActivity(), CameraActivity.class);
                            intent.putExtra("nMainId", nMainId);
                            // The extra key here is "devcode" in lower case, and the value comes
                            // from the passport SDK's Devcode class.
                            intent.putExtra("devcode", Devcode.devcode);
                            //0:正面或1:反面
                            intent.putExtra("flag", params.getInt("frontOrVerso"));
                            // Request code 1024 differs from the bank-card module's 1023, so each
                            // module's onActivityResult picks out only its own camera's results
                            // even when both listen on the same context.
                            getCurrentActivity().startActivityForResult(intent, 1024);

                            // The no-argument Handler binds to the looper of the thread running
                            // this callback, and the promise is settled on that thread.
                            handler = new Handler() {

                                @Override
                                public void handleMessage(Message msg) {
                                    super.handleMessage(msg);
                                    // The test is the reverse of the bank-card module's: only 112
                                    // rejects, so every other message resolves, including a
                                    // success sent with what 0.
                                    if (msg.what == 112) {
                                        promise.reject("ocr_error", String.valueOf(msg.obj));
                                    } else {
                                        promise.resolve(msg.obj);
                                    }
                                }

                            };
                        }
                    }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // deniedAction may offer the settings screen, but the promise is
                            // rejected here whatever it shows.
                            deniedAction.onAction(permissions);
                            promise.reject("ocr_error", "permission denied");
                        }
                    }).start();
        }
    }

    /**
     * The returned map becomes properties on the JavaScript module object; params.frontOrVerso,
     * which scanIDCard reads, is a separate integer.
     */
    @Override
    @Nullable
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(FRONT, FRONT);
        constants.put(BACK, BACK);
        return constants;
    }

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
                            // Goes on with the permission request; the negative button calls
                            // cancel instead.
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
            // Only a denial with further prompts blocked shows this dialog; an ordinary denial
            // just rejects the promise in onDenied.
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
                                // Hands control to the library's permission settings service; the
                                // negative button cancels it.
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
     * For request 1024 with a handler, data with code 111 or 112 skips the cancel branch and is
     * handled below, while every other result sends only the cancel message.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // A result without data, or with a code other than 111 or 112, means the camera was closed
        // without a result, and the promise is rejected.
        if (requestCode == 1024 && handler != null && (data == null || (resultCode != 111 && resultCode != 112))) {
            Message msg = new Message();
            // what must be 112 here, because handleMessage resolves on any other value, and a what
            // of 0 would resolve the promise with "canceled".
            msg.what = 112;
            msg.obj = "canceled";
            handler.sendMessage(msg);
        }
        if (data != null) {
            if (requestCode == 1024) {
                // 111 means recognition succeeded and 112 means it failed. Other result codes are
                // rejected above.
                if (resultCode == 111) {
                    //拍照成功并账号识别成功
                    //识别结果
                    String recogResult = data.getStringExtra("recogResult");
                    //裁剪后的模板图片
                    String cutPagePath = data.getStringExtra("cutPagePath");
                    //拍照生成的原图
                    String returnRecogIDCard = data.getStringExtra("returnRecogIDCard");

                    // A null or empty recogResult sends no message.
                    if (handler != null && !TextUtils.isEmpty(recogResult)) {
                        WritableMap params = Arguments.createMap();
                        params.putString("recogResult", recogResult);
                        params.putString("cutPagePath", cutPagePath);
                        params.putString("returnRecogIDCard", returnRecogIDCard);

                        // what stays 0, which handleMessage treats as success, so it resolves with
                        // the map.
                        Message msg = new Message();
                        msg.obj = params;
                        handler.sendMessage(msg);
                    }
                } else if (resultCode == 112) {
                    // exception may be null, and String.valueOf in handleMessage then rejects with
                    // the text "null".
                    String exception = data.getStringExtra("exception");

                    if (handler != null) {
                        Message msg = new Message();
                        // what is 112 here, the only value that makes handleMessage reject.
                        msg.what = resultCode;
                        msg.obj = exception;
                        handler.sendMessage(msg);
                    }
                }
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
