/*
 * Gives the React Native host a new list holding one OCRModule and one OCRBankModule, both built
 * around the context passed in. Each call makes new instances, and the host registers them by
 * their names.
 */
package com.evnovo.sales.birdge;

import com.evnovo.sales.birdge.module.OCRBankModule;
import com.evnovo.sales.birdge.module.OCRModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册身份证和银行卡识别模块
 */
public class OCRPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new OCRModule(reactContext));
        modules.add(new OCRBankModule(reactContext));
        return modules;
    }
}
