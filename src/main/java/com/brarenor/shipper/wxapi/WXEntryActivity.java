/*
 * Receives WeChat callbacks through the app-wide API object. Every delivered intent, first or new,
 * goes to handleIntent. A request just finishes the activity, while a response is kept in the
 * static baseResp before finishing. An intent the API does not handle finishes the activity at
 * once.
 */
package com.brarenor.shipper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brarenor.shipper.ShipperApplication;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调：保存应答，由MainActivity在onResume时交给网页
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static BaseResp baseResp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled when the activity is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (!ShipperApplication.getWxapi().handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        baseResp = resp;
        finish();
    }
}
