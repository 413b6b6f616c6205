/*
 * Holds process-wide singletons. onCreate stores the Application instance, then creates and
 * registers the WeChat API object, and getInstance and getWxapi hand both out statically. Both
 * getters return null until onCreate has run. The class also keeps a list of activities so that
 * exit can finish them together.
 */
package com.brarenor.shipper;

import android.app.Activity;
import android.app.Application;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class ShipperApplication extends Application {
    /**
     * 微信开放平台的AppID（真实的AppID未知）
     */
    public static final String WX_APP_ID = "wx0000000000000000";
    private static ShipperApplication instance;
    private static IWXAPI wxapi;
    private final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        wxapi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        // Registration uses the same AppID the API object was created with, and WXEntryActivity
        // later passes incoming intents to this object.
        wxapi.registerApp(WX_APP_ID);
    }

    public static ShipperApplication getInstance() {
        return instance;
    }

    public static IWXAPI getWxapi() {
        return wxapi;
    }

    /**
     * 将Activity添加到应用的Activity栈中
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 退出应用：结束所有Activity
     */
    public void exit() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // The list is only added to by addActivity and only emptied here, so after exit the next
        // addActivity starts a new set.
        activities.clear();
    }
}
