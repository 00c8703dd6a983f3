/*
 * Activity that relays one payment: onCreate hands itself to XqtPay.Transit, success forwards the
 * returned info to IpaynowPlugin.pay, and the pay screen's answer arrives in onActivityResult.
 * Results go to the shared static XqtPay.dh_listener as code strings, and then the activity
 * finishes.
 */
package com.jaltenix.now.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.dh.sdk.R;
import com.ipaynow.plugin.api.IpaynowPlugin;

public class WXPayDialog extends Activity implements XqtPay.XqtPayListener {
    private final String LOG = "DH";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dh_login_dialog_login_webview);
        // This activity is passed both as the first argument and as the XqtPay.XqtPayListener.
        XqtPay.Transit(this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Null data (no result from the pay screen) is told to dh_listener as a cancel.
        if (null == data) {
            XqtPay.dh_listener.result("02");
            finish();
            return;
        }
        String payResult = data.getExtras().getString("respCode");
        String errorMsg = data.getExtras().getString("respMsg");

        // The checks are independent: a respCode outside "00" to "03" reports nothing but still
        // finishes. Each code is passed on unchanged, so "01" gives result("01").
        if (payResult.equals("00")) {
            XqtPay.dh_listener.result("00");
            Log.v(LOG, "交易状态:成功");
        }
        if (payResult.equals("02")) {
            XqtPay.dh_listener.result("02");
            Log.v(LOG, "交易状态:取消");
        }
        if (payResult.equals("01")) {
            XqtPay.dh_listener.result("01");
            Log.v(LOG, "交易状态:失败" + "\n原因:" + errorMsg);
        }
        if (payResult.equals("03")) {
            XqtPay.dh_listener.result("03");
            Log.v(LOG, "交易状态:未知" + "\n原因:" + errorMsg);
        }
        finish();
    }

    @Override
    public void success(String info) {
        IpaynowPlugin.pay(WXPayDialog.this, info);
    }

    @Override
    public void error(String msg) {
        // The error message itself is passed on as the result before closing.
        XqtPay.dh_listener.result(msg);
        finish();
    }
}
