/*
 * Owns one WebDialog that shows the login web page and turns what happens in it into callbacks.
 * The page reports a login by navigating to a fixed callback URL, which WebUrlInterceptor parses
 * into a LoginReturn. Those results, Tjl quick-login results from PackageInfoUtils, Kd results
 * from KdAuthHelper and emulator data posted by other classes through getHandler all arrive as
 * Message codes on LoginMessageHandler, which runs on the main looper. Login results go to the
 * LoginListening, while Tjl, Kd and emulator results are passed back into the page by loading
 * javascript: URLs. Closing the dialog releases PackageInfoUtils and the AuthManager and nulls
 * webDialog, so isDialogAlive turns false and DHLoginSDKHelper builds a new manager next time.
 */
package com.dh.loginsdk.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dh.gamedatasdk.GDSDKHelper;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger;
import com.dh.loginsdk.DHLoginSDKHelper;
import com.dh.loginsdk.db.entities.UserInfo;
import com.dh.loginsdk.entities.LoginReturn;
import com.dh.loginsdk.entities.LoginType;
import com.dh.loginsdk.exception.DHException;
import com.dh.loginsdk.listener.LoginListening;
import com.dh.loginsdk.utils.DeviceUtils;
import com.dh.loginsdk.utils.EntityUtils;
import com.dh.loginsdk.utils.UIHelper;
import com.dh.loginsdk.utils.UrlUtils;
import com.dh.loginsdk.web.WebCallback;
import com.dh.loginsdk.web.WebCloseListener;
import com.dh.loginsdk.web.WebDialog;
import com.dh.logsdk.log.Log;
import com.es.sdk.core.error.SdkException;
import com.es.sdk.core.util.PackageInfoUtils;
import com.es.sdk.core.util.SystemUtils;

import java.util.List;
import java.util.Map;

/**
 * 登录对话框管理类，可以便捷创建Web对话框
 * 
 */
public class LoginDialogManager {
    
    /**
     * HOST, PORT and emulatorPort are joined into the four service URLs below when the class
     * loads, so changing them afterwards does not change those URLs.
     */
    private static String HOST = "10.0.2.2";
    private static String PORT = "30014";
    private static String emulatorPort = "40014";
    
    private static String onlinePlayerUrl = "http://"+HOST+":"+PORT+"/OnlinePlayer";
    private static String emulatorOnlinePlayerUrl = "http://"+HOST+":"+emulatorPort+"/OnlinePlayer";
    
    private static String sessionUrl = "http://"+HOST+":"+PORT+"/Session";
    private static String emulatorSessionUrl = "http://"+HOST+":"+emulatorPort+"/Session";
    
    private static String loginPageUrl = "https://sdk2.login.gamesdk.example/sdk3/index.html";
    
    /**
     * For EmulatorSessionManager: DHPLAYER-ES devices use the emulator port, as in showDialog.
     */
    public static String getEmulatorUrl(boolean session) {
        // Same device-name test that showDialog uses to pick its page, e.g. a name containing
        // DHPLAYER-ES with session true yields the Session URL on emulatorPort.
        boolean emulator = DeviceUtils.getDeviceName().contains("DHPLAYER-ES");
        return session ? (emulator ? emulatorSessionUrl : sessionUrl) : (emulator ? emulatorOnlinePlayerUrl : onlinePlayerUrl);
    }
    
    /**
     * What codes used by LoginMessageHandler; KdAuthHelper and EmulatorSessionManager send theirs.
     */
    private static final int MSG_TJL_SUCCESS = 0;
    /**
     * Codes 0, 1, 3 and 4 stay private, 5 and 6 are package-visible for KdAuthHelper, and 7 to 10
     * are public for outside senders; no code here uses 2.
     */
    private static final int MSG_TJL_FAILURE = 1;
    
    private static final int MSG_LOGIN_SUCCESS = 3;
    private static final int MSG_LOGIN_FAILURE = 4;
    static final int MSG_KD_SUCCESS = 5;
    static final int MSG_KD_FAILURE = 6;
    
    public static final int MSG_EMULATOR_ONLINE_PLAYER_SUCCESS = 7;
    public static final int MSG_EMULATOR_ONLINE_PLAYER_FAILURE = 8;
    
    public static final int MSG_EMULATOR_SESSION_SUCCESS = 9;
    public static final int MSG_EMULATOR_SESSION_FAILURE = 10;
    
    private Activity activity;
    private WebDialog webDialog;
    private LoginListening loginListening;
    /**
     * Set by attachJsInterface only on API level LOLLIPOP_MR1 or later; while null, every Tjl
     * method here returns null or does nothing.
     */
    private PackageInfoUtils packageInfoUtils;
    
   
    public static LoginDialogManager create(Activity activity,LoginListening listener){
        return new LoginDialogManager(activity, listener);
    }
    
    public final void rebind(Activity activity, LoginListening listener) {
        // The existing webDialog with its interceptor and close callback stays in place; only
        // later callbacks use the new activity and listener.
        this.activity = activity;
        this.loginListening = listener;
    }
    
    public final LoginListening getListener() {
        return this.loginListening;
    }
    
    public final Handler getHandler() {
        return handler;
    }
    
    /**
     * 绑定js部分的接口调用。主要包括：Tjl和kd游戏部分。
     */
    private void attachJsInterface() {
        if (SystemUtils.getSdkVersion(activity) >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            packageInfoUtils = PackageInfoUtils.getInstance(activity);
        }
        
        //kd游戏相关
        KdAuthHelper.getInstance().bindWebView(activity,webDialog);
    }
    
    
    private void recreateDialog(){
        // From the constructor webDialog is always null, so a new dialog with this manager's
        // interceptor and close callback is always built there.
        if(webDialog == null || isDialogAlive()){
            webDialog = new WebDialog(activity,new WebUrlInterceptor(),false);
            webDialog.setCloseListener(new DialogCloseCallback());
        }
    }
    
    private LoginDialogManager(Activity activity,LoginListening callbackLoginListener){
        this.activity       = activity;
        this.loginListening = callbackLoginListener;
        
        recreateDialog();
    }

    /**
     * Leaves activity and webDialog null, so isDialogAlive is false and every show or load method
     * does nothing.
     */
    public LoginDialogManager() {
    }

    /**
     * activity是否可用
     * @return
     */
    public final boolean isDialogAlive(){
        // Turns false after dismissDialog or the close callback, since both set webDialog to null.
        return this.activity!=null && !activity.isFinishing() && this.webDialog != null;
    }
    
    
    
    /**
     * 对话框是否显示
     * @return
     */
    public final boolean isShowing(){
        boolean showing = false;
        
        if(webDialog!=null){
            Dialog dialog = webDialog.getDialog();
            if(dialog!=null){
                showing = dialog.isShowing();
            }
        }
        
        return showing;
    }
    
    
    /**
     * 关闭对话框，并释放对话框引用
     * @param isLoginSuccess
     */
    public final void dismissDialog(boolean isLoginSuccess){
        if(this.webDialog != null){
            this.webDialog.closeDialog(isLoginSuccess);
        }
        
        // Dropped after closing, so isShowing then reports false and further show or load calls do
        // nothing.
        this.webDialog = null;
    } 
    
    /**
     * 判断网络状态
     * @return
     */
    private boolean hasNetwork(){
        // A missing activity counts as no network; the toast and the -1102 failure to the listener
        // both happen before returning false.
        if(activity == null || !DeviceUtils.isNetworkConnected(activity)){
            UIHelper.ShowToast(activity, "当前状态为无网络状态，请检查网络设置");
            
            if(loginListening != null){
                loginListening.OnFailure(-1102, "no network");
            }
            
            return false;
        }else{
            return true;
        }
    }
    
    
    /**
     * 显示对话框，并自动检查网络
     */
    public final void showDialog() {
        try {
            // Network is checked only once a dialog exists, so no -1102 failure is reported when
            // webDialog is null.
            if (webDialog != null && hasNetwork()) {
                attachJsInterface();

                //模拟器
                if(DeviceUtils.getDeviceName().contains("DHPLAYER-ES")){
                    webDialog.loadUrl(loginPageUrl);
                }else{
                	webDialog.loadUrl("https://sdk2.login.gamesdk.example/sdk2/index.html");
                }
                
                webDialog.showDialog();
            }
        } catch (Exception e) {
        	// Any exception leaves the dialog unshown and is only logged; no failure reaches the
        	// listener.
        	e.printStackTrace();
            Log.e(e.getMessage());
            
            //不显示对话框
        }
    }
    
    
    /**
     * 显示网页对话框，并自动检查网络
     */
    public final void showJsPage(boolean fromJsApi,String headTxt,String jsPageUrl) {
        try {
            if (webDialog != null && hasNetwork()) {
                attachJsInterface();
                webDialog.setHeadVisible(true);
                webDialog.setHeaderText(headTxt);
                webDialog.loadUrl(jsPageUrl);
                webDialog.showDialog();
            }
        } catch (Exception e) {
        	e.printStackTrace();
            Log.e(e.getMessage());
            //不显示对话框
        }
    }
    
    /**
     * 加载数据
     */
    public final void loadData(String dataString) {
        try {
            if (webDialog != null && hasNetwork()) {
                attachJsInterface();
                // LoginMessageHandler also pushes its javascript: URLs through here, so a result
                // is dropped when the dialog is gone, and with no network it instead reports -1102
                // to the listener.
                webDialog.loadUrl(dataString);
            }
        } catch (Exception e) {
        	e.printStackTrace();
            Log.e(e.getMessage());
            //不显示对话框
        }
    }
    
    /**
     * 调用快速登录
     */
    private void quickLogin(String telephone,LoginListening lsListener){
	    if(packageInfoUtils!=null){
	        
	    	// Failed checks are reported as -1100 and an SdkException from PackageInfoUtils as
	    	// -1101 with its message, both to the listener passed in.
	    	int appId   = DHLoginSDKHelper.getInstance().getLoginSDKConfig().getAppId();
	    	String httpKey = "YOUR_HTTP_KEY";
	    	
	    	if(TextUtils.isEmpty(String.valueOf(appId)) || TextUtils.isEmpty(httpKey) || TextUtils.isEmpty(telephone)){
	    		lsListener.OnFailure(-1100, "Quick Login fail,Httpkey or appid is null");
	    		return;
	    	}
	    	
	        try {
	        	packageInfoUtils.quickLogin(telephone, lsListener);
			} catch (SdkException e) {
				e.printStackTrace();
				lsListener.OnFailure(-1101, e.getMessage());
			}
	    }
    }
    
    /**
     * 执行快速登录Tjl流程
     * @param telephone
     */
    public final void quickTjlLogin(String telephone){
    	
    	// Results are not handed to the caller's listener but posted as MSG_TJL_SUCCESS or
    	// MSG_TJL_FAILURE, so the handler updates the page on the main thread.
    	final LoginListening lsListener = new LoginListening(){
    		
			@Override
			public void OnSuccess(LoginReturn t) {
				super.OnSuccess(t);
				
				Log.d("" + t.getUid() + " -- " + t.getUsername());
				Message msg = handler.obtainMessage(MSG_TJL_SUCCESS, t);
				handler.sendMessage(msg);
			}
			@Override
			public void OnFailure(int errorNo,
					String strMsg) {
				super.OnFailure(errorNo, strMsg);
				Log.e("err : " + errorNo + "  strMsg : " + strMsg);
				// errorNo travels in arg1 and the text in obj; the handler's Tjl failure branch
				// uses only the text.
				Message msg = handler.obtainMessage(MSG_TJL_FAILURE, errorNo, 0, strMsg);
				handler.sendMessage(msg);
			}
		};
	    
	    if(packageInfoUtils!=null){
	        this.quickLogin(telephone, lsListener);
	    }
    }
    

    /**
     * 当前设备的Tjl登录过的用户账号
     * @return
     */
    public final List<String> getTjlAccounts(){
    	// Stays null, not an empty list, when packageInfoUtils is null, getAccounts throws, or
    	// getAccounts returns null.
    	List<String> accounts = null;
    	
    	if(packageInfoUtils!=null){
    		try {
    			accounts = packageInfoUtils.getAccounts();
    			if(accounts!=null){
    				return accounts;
    			}
			} catch (SdkException e) {
				e.printStackTrace();
				Log.e(e.getMessage());
			}
    	}
    	
    	return accounts;
    }
    
    
    /**
     * 取消用户登录
     * @param isLoginSuccess
     */
    private void notifyUserCancel(boolean isLoginSuccess){
        // A successful close sends nothing here; otherwise the listener receives -1105 as a login
        // failure through the handler.
        if(!isLoginSuccess){
            Log.i(" -->> user closeDialogCallback ");
            Message msg = handler.obtainMessage(MSG_LOGIN_FAILURE, -1105, 0, "user close login dialog");
            handler.sendMessage(msg);
        }
    }
    
    /**
     * 转义拼接到javascript单引号字符串中的内容
     */
    private static String escapeJs(String value){
        if(value == null){
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and line breaks are
        // not doubled, e.g. a'b becomes a\'b and c\d becomes c\\d.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
    
    
    /**
     * 自定义handler
     *
     */
    final class LoginMessageHandler extends Handler{
        
        public LoginMessageHandler() {
			// Bound to the main looper, so messages posted from background callbacks, such as the
			// Kd result, are handled on the UI thread whichever thread created the manager.
			super(Looper.getMainLooper());
		}

        
		@SuppressLint("HandlerLeak")
        @Override
		public final void handleMessage(Message msg) {
        	super.handleMessage(msg);
			// Exceptions from casts, a null obj or listener code are logged here instead of
			// propagating out of the main-thread handler.
			try {
				if(msg.what == MSG_TJL_SUCCESS){
					
					// Tjl success writes the user data to the page as JSON and reports the account
					// to GDSDKHelper as AATD_OTHER_TYPE1; the caller's listener is not called on
					// this path.
					LoginReturn loginReturn = (LoginReturn) msg.obj;
					
		            UserInfo userInfo = new UserInfo();       
		            userInfo.setUid(loginReturn.getUid());
		            userInfo.setUname(loginReturn.getUsername());
		            userInfo.setToken(loginReturn.getToken());
		            userInfo.setTime(System.currentTimeMillis());
		            
		            String jsInterface = "javascript:quickTjlLoginSuccess('"+escapeJs(userInfo.toJson())+"')";
		            loadData(jsInterface);
		            //GameData
		            GDSDKHelper.getInstance().onAccountInfo(
		    				activity,
		    				loginReturn.getUid(),
		    				AlGamedataMessenger.AlAccountTypeDef.AATD_OTHER_TYPE1);

				}else if(msg.what == MSG_TJL_FAILURE){
					
					String errStrMsg    = msg.obj.toString();
					
					String jsInterface = "javascript:quickTjlLoginFailure('"+escapeJs(errStrMsg)+"')";
		            loadData(jsInterface);
					
				}else if(msg.what == MSG_LOGIN_SUCCESS){
					// Only this branch and MSG_LOGIN_FAILURE call the caller's listener; with a
					// null listener the game-data report is skipped as well.
					if(loginListening != null && msg.obj instanceof LoginReturn){
						
						LoginReturn loginReturn = (LoginReturn) msg.obj;
						loginListening.OnSuccess(loginReturn);
						
						//GameData
			            GDSDKHelper.getInstance().onAccountInfo(
			    				activity,
			    				loginReturn.getUid(),
			    				AlGamedataMessenger.AlAccountTypeDef.AATD_ELECTRONIC_SOUL);
					}
				}else if(msg.what == MSG_LOGIN_FAILURE){
					if(loginListening != null){
						
						int errCode         = msg.arg1;
						String errStrMsg    = msg.obj.toString();
						loginListening.OnFailure(errCode, errStrMsg);
					}
				}else if(msg.what == MSG_KD_SUCCESS){
					
					// Same steps as the Tjl success branch, but calls quickKDLoginSuccess and
					// reports AATD_OTHER_TYPE2.
					LoginReturn loginReturn = (LoginReturn) msg.obj;
					
					UserInfo userInfo = new UserInfo();       
		            userInfo.setUid(loginReturn.getUid());
		            userInfo.setUname(loginReturn.getUsername());
		            userInfo.setToken(loginReturn.getToken());
		            userInfo.setTime(System.currentTimeMillis());
		            
		            String jsInterface = "javascript:quickKDLoginSuccess('"+escapeJs(userInfo.toJson())+"')";
		            
		            loadData(jsInterface);
		            //GameData
		            GDSDKHelper.getInstance().onAccountInfo(
		    				activity,
		    				loginReturn.getUid(),
		    				AlGamedataMessenger.AlAccountTypeDef.AATD_OTHER_TYPE2);					
				}else if(msg.what == MSG_KD_FAILURE){
					
					String errStrMsg    = msg.obj.toString();
					
					String jsInterface = "javascript:quickKDLoginFailure('"+escapeJs(errStrMsg)+"')";
					loadData(jsInterface);
				}else if(msg.what == MSG_EMULATOR_ONLINE_PLAYER_SUCCESS){//load login playe data
					// Emulator data arrives as a String in obj and is escaped before insertion;
					// the failure branches call the page functions without arguments.
					String loginData = (String)msg.obj;
					
					String jsInterface = "javascript:emulatorOnlinePlayerSuccess('"+escapeJs(loginData)+"')";
					loadData(jsInterface);
				}else if(msg.what == MSG_EMULATOR_ONLINE_PLAYER_FAILURE){
					
					String jsInterface = "javascript:emulatorOnlinePlayerFailure()";
					loadData(jsInterface);					
				}else if(msg.what == MSG_EMULATOR_SESSION_SUCCESS){
					String loginData = (String)msg.obj;
					
					String jsInterface = "javascript:emulatorSessionSuccess('"+escapeJs(loginData)+"')";
					loadData(jsInterface);
				}else if(msg.what == MSG_EMULATOR_SESSION_FAILURE){
					String jsInterface = "javascript:emulatorSessionFailure()";
					loadData(jsInterface);					
				}
			} catch (Exception e) {
				Log.e("ui handler err -->> " + e.getMessage());
			}
		}
        
    }
    /**
     * Each manager has its own handler, which DHLoginSDKHelper.getLoginHandler exposes for the
     * current manager.
     */
    private LoginMessageHandler handler = new LoginMessageHandler();
    
    
    
    /**
     * 自定义close回调
     *
     */
    final class DialogCloseCallback implements WebCloseListener{
        @Override
        public final void onWebClose(boolean isLoginSuccess){
            
            // Releases the Tjl resources and destroys KdAuthHelper's AuthManager, so the next
            // bindWebView creates a new one.
            if(packageInfoUtils!=null){
                packageInfoUtils.release(activity);
            }
            
            //kd游戏account管理
            KdAuthHelper.getInstance().destroy();
            notifyUserCancel(isLoginSuccess);
            // Nulling webDialog makes isDialogAlive false, so DHLoginSDKHelper creates a new
            // manager on the next open.
            webDialog = null;
        }
    }
    
    /**
     * 自定义urlCallback
     *
     */
    final class WebUrlInterceptor implements WebCallback{

        @Override
        public final boolean handleUrl(String strUrl){
            
            try {
                String baseUrl = null;
                if(!TextUtils.isEmpty(strUrl)){
                    String callbackUrl  = strUrl.trim();
                    // Only the part before the first ? is compared with the fixed callback
                    // address, e.g. a query of mod=callbackReg&uid=7 does not affect the match.
                    String[] urls       = callbackUrl.split("[?]");

                    if(callbackUrl.length() > 0 && urls.length > 0){
                        baseUrl = urls[0];
                    }
                }
                
                if("http://login.gamesdk.example/oauth/loginSDK.aspx".equals(baseUrl)){//登录成功
                    Map<String, String> urlParams = UrlUtils.parseUrlParams(strUrl);
                    String moduleName =  urlParams.get("mod");
                    
                    //登录成功回调（不区分是登录、注册、访客或其他方式）
                    boolean isLoginModule = "callbackLogin".equals(moduleName)
                            //注册
                            ||"callbackReg".equals(moduleName)
                            //访客
                            ||"callbackGuest".equals(moduleName)
                            //历史用户
                            ||"callbackHistory".equals(moduleName)
                            //快速登录Tjl返回参数
                            ||"callbackTjl".equals(moduleName)
                            //绑定账号
                            ||"callbackBinding".equals(moduleName)
                            ||"callbackKd".equals(moduleName);
                    
                    // A callback URL whose mod is not one of the listed names falls through and
                    // returns false.
                    if(isLoginModule){//登录
                        if(handler!=null){
                            //配置登录事件动作
                            LoginReturn loginReturn = EntityUtils.toEntity(urlParams, LoginReturn.class);
                            
                            // Guests get uid copied to guestid and username to mobileInfo; every
                            // other mode copies them to accountId and account.
                            if("callbackGuest".equals(moduleName)){//访客
                                loginReturn.setGuestid(loginReturn.getUid());
                                loginReturn.setMobileInfo(loginReturn.getUsername());
                            }else{//非访客情况
                                loginReturn.setAccount(loginReturn.getUsername());
                                loginReturn.setAccountId(loginReturn.getUid());
                            }
                            
                            if("callbackLogin".equals(moduleName)){
                                loginReturn.setLoginType(LoginType.LoginType_Common);
                            }else if("callbackReg".equals(moduleName)){//注册
                                loginReturn.setLoginType(LoginType.LoginType_Reg);
                            }else if("callbackGuest".equals(moduleName)){//访客
                                loginReturn.setGuestid(loginReturn.getUid());
                                  loginReturn.setLoginType(LoginType.LoginType_Quick_Visitor);
                            }else if("callbackHistory".equals(moduleName)){//历史用户
                                loginReturn.setLoginType(LoginType.LoginType_Quick_History);
                            }else if("callbackTjl".equals(moduleName)){//快速登录Tjl
                                loginReturn.setLoginType(LoginType.LoginType_Quick_Tjl);
                            }else if("callbackBinding".equals(moduleName)){//绑定账号
                                loginReturn.setLoginType(LoginType.LoginType_Binding);
                            }else if("callbackKd".equals(moduleName)){//快速登录'快多'
                                loginReturn.setLoginType(LoginType.LoginType_Kd);
                            }
                            
                            // The success message is posted before dismissDialog, which passes
                            // true as the login-success flag for the close.
                            Message msg = handler.obtainMessage(MSG_LOGIN_SUCCESS, loginReturn);
                            handler.sendMessage(msg);
                            
                            dismissDialog(true);
                        }
                        return true;
                    }
                }
			} catch (DHException e) {
				// A parsing error is posted as MSG_TJL_FAILURE with arg1 -1000, so it reaches the
				// page through quickTjlLoginFailure rather than the caller's listener, and the
				// dialog is closed as unsuccessful.
				Message msg = handler.obtainMessage(MSG_TJL_FAILURE,-1000,0, e.getMessage());
	            handler.sendMessage(msg);
	            
				dismissDialog(false);
				return true;
			}

            return false;
        }
    }
}
