/*
 * Connects AuthManager to the login flow: it builds one AuthManager from the app id and key in
 * DHLoginSDKHelper's config, then either exposes its JavaScript interface to a WebDialog or starts
 * an authorisation. Both entry points first check the config and report error -1103 to the current
 * login listener when the app id is not positive or the key is empty. authorise turns the result
 * into a LoginReturn or an error text and posts it as MSG_KD_SUCCESS or MSG_KD_FAILURE to the
 * login handler, where LoginDialogManager passes it into the page. destroy releases the
 * AuthManager so that the next call builds a fresh one.
 */
package com.dh.loginsdk.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.entities.LoginType;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.loginsdk.web.WebDialog;
import com.dh.logsdk.log.Log;
import com.dh.m3g.auth.AuthManager;
import com.dh.m3g.auth.OnAuthResultListener;

/**
 * KD 自动登录
 * 
 */
public final class KdAuthHelper {

    private static KdAuthHelper instance = null;
    /**
     * Created by initAuthManager only while null and kept until destroy, so later calls with a
     * different app id or key reuse the first instance.
     */
    private AuthManager authManager;
    
    /**
     * 获得单例对象
     * @return
     */
    public static KdAuthHelper getInstance(){
        
        if(instance==null){
          instance = new KdAuthHelper();
        }
        
        return instance;
    }
    
    private void initAuthManager(Context ctx,String appId,String appKey){
        if(authManager == null){
            authManager = AuthManager.initInstance(ctx,appId, appKey, ctx.getPackageName());
        }
    }
    
    
    /**
     * 绑定webview
     */
    public final void bindWebView(Context activity,WebDialog webDialog){
        
        LoginSDKConfig loginSDKConfig = DHLoginSDKHelper.getInstance().getLoginSDKConfig();
        
        // May be null when no dialog manager exists; a config error is then only logged.
        LoginListening callBackListener = DHLoginSDKHelper.getInstance().getLoginListening();
        
        int appId           = loginSDKConfig.getAppId();
        String appKey       = loginSDKConfig.getAppKey();
        
        if(appId <= 0 || TextUtils.isEmpty(appKey)){
            Log.e("appId or appKey not setting");
            
            if(callBackListener != null){
                callBackListener.OnFailure(-1103, "appId or appKey is not setting");
            }
            return ;
        }

        // The config check runs first, so a missing app id or key is reported even when no dialog
        // or context is supplied.
        if(webDialog == null || activity == null){
            return;
        }
        
        initAuthManager(activity, String.valueOf(appId), appKey);
        if(authManager !=  null){
            // Registered under the name CKDAndroid, which is the name the page's script uses to
            // reach it.
            webDialog.addJavascriptInterface(authManager.getKDJavaScriptInterface(), "CKDAndroid");
        }
    }
    
    
    /**
     * KD 登录
     * @param activity
     */
    public final void authorise(Context activity){
        LoginSDKConfig loginSDKConfig = DHLoginSDKHelper.getInstance().getLoginSDKConfig();
        LoginListening callBackListener = DHLoginSDKHelper.getInstance().getLoginListening();
        // Read before the asynchronous call, so the result goes to the handler of the manager that
        // was current when authorise started.
        final Handler mainHandler = DHLoginSDKHelper.getInstance().getLoginHandler();
        
        int appId           = loginSDKConfig.getAppId();
        String appKey       = loginSDKConfig.getAppKey();
               
        if(appId <= 0 || TextUtils.isEmpty(appKey)){
            Log.e("appId or appKey not setting");

            if(callBackListener != null){
                callBackListener.OnFailure(-1103, "appId or appKey is not setting");
            }
            return ;
        }
        
        initAuthManager(activity, String.valueOf(appId), appKey);
        authManager.authorise(new OnAuthResultListener() {
            
            @Override
            public void onAuthResult(int result, String message, String uid, String name, String token) {
                Log.d("kd callback result : " + result + " uid:" + uid);
                
                // A positive result counts as success; zero or a negative value is a failure with
                // arg1 -1104 and the code in the text, e.g. result -2 posts "kd login fail
                // errCode:-2".
                if(result > 0 && mainHandler != null){
                    LoginReturn returnInfo = new LoginReturn();
                    
                    returnInfo.setUid(uid);
                    returnInfo.setUsername(name);
                    returnInfo.setToken(token);
                    returnInfo.setLoginType(LoginType.LoginType_Kd);
                    
                    Message msg = mainHandler.obtainMessage(LoginDialogManager.MSG_KD_SUCCESS, returnInfo);
                    mainHandler.sendMessage(msg);
                }else if(result <= 0 && mainHandler != null){
                    Message msg = mainHandler.obtainMessage(LoginDialogManager.MSG_KD_FAILURE, -1104, 0, "kd login fail errCode:"+result);
                    mainHandler.sendMessage(msg);
                }else{
                    // Reached only when no handler was available, so the result is lost apart from
                    // this log line.
                    Log.e("kd login fail and no callback ");
                }
            }
            
        });
    }
    
    public final void destroy(){
        if(authManager != null){
            // Calls the static AuthManager.destroy and clears the field so initAuthManager creates
            // a new manager next time.
            AuthManager.destroy();
            authManager = null;
        }
    }
}
