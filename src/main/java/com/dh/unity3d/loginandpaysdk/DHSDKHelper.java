/*
 * Bridges Unity to the login and pay SDKs through static methods. Each public call stores the
 * caller's listener in a static field, then hands the SDK one fixed internal listener, which
 * forwards results to whichever listener is stored when the callback arrives. Login and device
 * results reach Unity as JSON strings, and pay results as an int code. Only one listener per kind
 * is kept, so a second call replaces the first caller's listener. The activity is always read from
 * UnityPlayer.currentActivity, and the config methods change the login SDK singleton's config
 * object in place.
 */
package com.dh.unity3d.loginandpaysdk;

import android.app.Activity;

import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.entities.DeviceInfo;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginSDKConfig;
import com.dh.loginsdk.listener.GetDeviceInfoListening;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.logsdk.log.Log;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayCallBackType;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.listening.PayListening;
import com.google.gson.Gson;
import com.ta.utdid2.android.utils.StringUtils;
import com.unity3d.player.UnityPlayer;

public class DHSDKHelper {
    /**
     * A null field means results of that kind are dropped silently rather than failing.
     */
    private static GetDeviceinfoListener mGetDeviceinfoListener;
    private static LoginListener mLoginListener;
    private static PayListener mPayListener;
    private static LoginListening mLoginListening = new LoginListening() {
        @Override
        public void OnFailure(int errorNo, String strMsg) {
            super.OnFailure(errorNo, strMsg);
            if (DHSDKHelper.mLoginListener != null) {
                DHSDKHelper.mLoginListener.OnFailure(errorNo, strMsg);
            }
        }

        @Override
        public void OnSuccess(LoginReturn t) {
            super.OnSuccess(t);
            // Converting with toJson means Unity gets a string, not an SDK object.
            if (DHSDKHelper.mLoginListener != null) {
                DHSDKHelper.mLoginListener.OnSuccess(t.toJson());
            }
        }
    };
    private static PayListening mPayListening = new PayListening() {
        @Override
        public void OnFailure(int errorNo, String strMsg) {
            super.OnFailure(errorNo, strMsg);
            if (DHSDKHelper.mPayListener != null) {
                DHSDKHelper.mPayListener.OnFailure(errorNo, strMsg);
            }
        }

        @Override
        public void OnSuccess(PayCallBackInfo callBackInfo) {
            super.OnSuccess(callBackInfo);
            if (DHSDKHelper.mPayListener == null) {
                return;
            }
            try {
                // Map the SDK callback type to the code passed on to Unity
                PayCallBackType callBackType = callBackInfo.getCallBackType();
                // For example, PaySuccess gives 1 and PayGiveUpOrder gives 3. A type not listed
                // keeps 0, which Unity cannot tell apart from PayFailure.
                int payTypeReturn = 0;
                if (callBackType == PayCallBackType.PayFailure) {
                    payTypeReturn = 0;
                } else if (callBackType == PayCallBackType.PaySuccess) {
                    payTypeReturn = 1;
                } else if (callBackType == PayCallBackType.PayCallBackGame) {
                    payTypeReturn = 2;
                } else if (callBackType == PayCallBackType.PayGiveUpOrder) {
                    payTypeReturn = 3;
                }
                DHSDKHelper.mPayListener.OnSuccess(payTypeReturn);
            } catch (Exception e) {
                Log.e(e.getMessage());
                DHSDKHelper.mPayListener.OnFailure(-1, e.getMessage());
            }
        }
    };
    private static GetDeviceInfoListening mDeviceInfoListening = new GetDeviceInfoListening() {
        @Override
        public void OnFailure(int errorNo, String strMsg) {
            super.OnFailure(errorNo, strMsg);
            if (DHSDKHelper.mGetDeviceinfoListener != null) {
                DHSDKHelper.mGetDeviceinfoListener.OnFailure(errorNo, strMsg);
            }
        }

        @Override
        public void OnSuccess(DeviceInfo deviceInfo) {
            super.OnSuccess(deviceInfo);
            if (DHSDKHelper.mGetDeviceinfoListener != null) {
                DHSDKHelper.mGetDeviceinfoListener.OnSuccess(deviceInfo.toJson());
            }
        }
    };

    public interface GetDeviceinfoListener {
        void OnFailure(int errorNo, String strMsg);

        void OnSuccess(String deviceInfoJson);
    }

    public interface LoginListener {
        void OnFailure(int errorNo, String strMsg);

        void OnSuccess(String loginJson);
    }

    public interface PayListener {
        void OnFailure(int errorNo, String strMsg);

        void OnSuccess(int payType);
    }

    private static Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    private static void checkActivity() {
        // This is checked only when assertions are enabled. Otherwise a null activity shows up
        // later, for example as a NullPointerException at getPackageName.
        assert getCurrentActivity() != null : "在DHSDKHelper类中, mActivity为null.";
    }

    public static void setDebug(boolean isDebug) {
        checkActivity();
        Log.setError(isDebug);
        Log.setPrint(isDebug);
        Log.setWrite(isDebug);
        // The log path uses the activity's package name, so this needs a live activity.
        Log.setPath(getCurrentActivity().getPackageName());
    }

    public static void setSDKIsTest(boolean isSDKTest) {
        // The test flag goes to the pay SDK only; login config is left unchanged.
        DHPaySDKHelper.getInstance().setSDKTest(isSDKTest);
    }

    public static void initLoginSDKConfig(int appId, String appKey, String regCode, boolean isShowTourist) {
        // No value is returned; the settings live only in the singleton's config object.
        LoginSDKConfig loginSDKConfig = DHLoginSDKHelper.getInstance().getLoginSDKConfig();
        loginSDKConfig.setAppId(appId);
        loginSDKConfig.setAppKey(appKey);
        loginSDKConfig.setRegCode(regCode);
        loginSDKConfig.setShowTourist(isShowTourist);
    }

    public static void initChannel(String mainChannel, String secoChannel) {
        LoginSDKConfig loginSDKConfig = DHLoginSDKHelper.getInstance().getLoginSDKConfig();
        loginSDKConfig.setMainChannel(mainChannel);
        loginSDKConfig.setSecoChannel(secoChannel);
    }

    public static void OpenLogin(LoginListener loginListener) {
        checkActivity();
        mLoginListener = loginListener;
        // The listener is stored first, so a callback that fires immediately still reaches the new
        // caller.
        DHLoginSDKHelper.getInstance().OpenLogin(getCurrentActivity(), mLoginListening);
    }

    public static void OpenPay(String payInfoJson, PayListener payListener) {
        checkActivity();
        mPayListener = payListener;
        try {
            // Null or empty JSON skips parsing and reports -2 through mPayListening, which reaches
            // the listener set just above.
            if (!StringUtils.isEmpty(payInfoJson)) {
                Gson gson = new Gson();
                PayInfo payInfo = gson.fromJson(payInfoJson, PayInfo.class);
                DHPaySDKHelper.getInstance().OpenPay(getCurrentActivity(), mPayListening, payInfo);
                return;
            }
            mPayListening.OnFailure(-2, "payInfoJson is null");
        } catch (Exception e) {
            Log.e(e.getMessage());
            // Gson syntax errors and exceptions from the pay SDK both end here as -1.
            mPayListening.OnFailure(-1, e.getMessage());
        }
    }

    public static void GetDeviceInfo(GetDeviceinfoListener listener) {
        // Unlike the other entry points, this skips checkActivity.
        mGetDeviceinfoListener = listener;
        DHLoginSDKHelper.getInstance().getDeviceinfo(getCurrentActivity(), mDeviceInfoListening);
    }
}
