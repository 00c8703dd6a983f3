/*
 * Builds outgoing report messages, one method per kind of event. Each method fills a protobuf
 * builder and wraps the built payload in a RequestMessage with a fixed operation code from 1 to 9.
 * Every method first reads the shared SDK config through getConfig and returns null when it is
 * missing or not initialised, and most also require a non-empty account ID. Each one fills the app
 * ID from config and the time from CommonUtils.currentTime. In most methods a null enum argument
 * falls back to its UNKNOWN value.
 */
package com.dh.gamedatasdk.net.tcp.request;

import com.dh.gamedatasdk.GDSDKHelper;
import com.dh.gamedatasdk.entities.Config;
import com.dh.gamedatasdk.timing.CommonUtils;
import com.dh.logsdk.log.Log;
import com.google.gson.Gson;

import java.util.Map;

public final class RequestFactory {

    /**
     * Needs only an initialised config. accountUUID and the config's channel are optional and stay
     * unset when empty, and the device UUID from config goes into the IMEI token field.
     */
    public static RequestMessage createGameStatus(String accountUUID, AlGamedataMessenger.AlGameStateDef state) {
        RequestMessage request = null;
        Config config = getConfig();
        if (config != null && config.checkHasInit()) {
            AlGamedataMessenger.AlGameStatus.Builder builder = AlGamedataMessenger.AlGameStatus.newBuilder();
            builder.setAppId(config.getAppId());
            builder.setState(state);
            builder.setPlat(AlGamedataMessenger.AlAppPlatType.AAPT_ANDROID);
            builder.setImeiToken(config.getDeviceUUID());
            builder.setTime(CommonUtils.currentTime());
            if (!CommonUtils.isEmpty(accountUUID)) {
                builder.setAccountId(accountUUID);
            }
            if (!CommonUtils.isEmpty(config.getChannel())) {
                builder.setChannelId(config.getChannel());
            }
            // The message ID is not set here. It is derived on the first getMsgId() call,
            // usually when RequestManager adds the request.
            request = RequestMessage.create();
            // Code 1 makes MessageParser parse the payload back as AlGameStatus.
            request.setOperateCode(1); //游戏状态
            request.setPayload(builder.build());
        }
        return request;
    }

    /**
     * Returns null unless config is initialised and accountUUID is non-empty. Age and level are
     * stored exactly as passed, including 0. Name and server name stay unset when empty.
     */
    public static RequestMessage createAccountInfo(String accountUUID,
                                                   AlGamedataMessenger.AlAccountTypeDef accountType,
                                                   int accountAge,
                                                   AlGamedataMessenger.AlUserGenderDef accountGender,
                                                   String accountName,
                                                   int accountLevel,
                                                   String serverName) {
        RequestMessage request = null;
        Config config = getConfig();
        if (config != null && config.checkHasInit() && !CommonUtils.isEmpty(accountUUID)) {
            AlGamedataMessenger.AlAccountInfo.Builder builder = AlGamedataMessenger.AlAccountInfo.newBuilder();
            builder.setAppId(config.getAppId());
            builder.setAccountId(accountUUID);
            // A null account type becomes AATD_UNKNOWN rather than being passed to the builder.
            // The gender below is handled the same way with AUGD_UNKNOWN.
            builder.setAccountType(accountType == null ? AlGamedataMessenger.AlAccountTypeDef.AATD_UNKNOWN : accountType);
            builder.setTime(CommonUtils.currentTime());
            builder.setAge(accountAge);
            builder.setGender(accountGender == null ? AlGamedataMessenger.AlUserGenderDef.AUGD_UNKNOWN : accountGender);
            if (!CommonUtils.isEmpty(accountName)) {
                builder.setAccountName(accountName);
            }
            builder.setLevel(accountLevel);
            if (!CommonUtils.isEmpty(serverName)) {
                builder.setSrvName(serverName);
            }
            request = RequestMessage.create();
            // Code 2 pairs with AlAccountInfo in MessageParser.
            request.setOperateCode(2); //游戏帐户信息
            request.setPayload(builder.build());
        }
        return request;
    }

    /**
     * Needs both accountUUID and orderUUID non-empty, otherwise returns null. The two amounts are
     * stored exactly as passed. Currency type, package ID and payment type are optional and set
     * only when non-empty.
     */
    public static RequestMessage createChargeInfo(String accountUUID,
                                                  String orderUUID,
                                                  AlGamedataMessenger.AlChargeStateDef payState,
                                                  double payCurrencyAmount,
                                                  double payVirtualAmount,
                                                  String payCurrencyType,
                                                  String payPktUUID,
                                                  String paymentType) {
        RequestMessage request = null;
        Config config = getConfig();
        if (config != null && config.checkHasInit()
                && !CommonUtils.isEmpty(accountUUID)
                && !CommonUtils.isEmpty(orderUUID)) {
            AlGamedataMessenger.AlChargeInfo.Builder builder = AlGamedataMessenger.AlChargeInfo.newBuilder();
            builder.setAppId(config.getAppId());
            builder.setAccountId(accountUUID);
            builder.setOrderId(orderUUID);
            // A null payment state is sent as ACSD_UNKNOWN.
            builder.setState(payState == null ? AlGamedataMessenger.AlChargeStateDef.ACSD_UNKNOWN : payState);
            builder.setTime(CommonUtils.currentTime());
            builder.setCurrencyAmount(payCurrencyAmount);
            builder.setVirtualAmount(payVirtualAmount);
            if (!CommonUtils.isEmpty(payCurrencyType)) {
                builder.setCurrencyType(payCurrencyType);
            }
            if (!CommonUtils.isEmpty(payPktUUID)) {
                builder.setChargePktId(payPktUUID);
            }
            if (!CommonUtils.isEmpty(paymentType)) {
                builder.setPaymentType(paymentType);
            }
            request = RequestMessage.create();
            // Code 3 pairs with AlChargeInfo in MessageParser.
            request.setOperateCode(3); //游戏充值信息
            request.setPayload(builder.build());
        }
        return request;
    }

    /**
     * Requires an initialised config and a non-empty accountUUID. rewardVAmount is stored exactly
     * as passed, and the reason is set only when non-empty.
     */
    public static RequestMessage createRewardInfo(String accountUUID,
                                                  double rewardVAmount,
                                                  String reasonMsg) {
        RequestMessage request = null;
        Config config = getConfig();
        if (config != null && config.checkHasInit() && !CommonUtils.isEmpty(accountUUID)) {
            AlGamedataMessenger.AlRewardInfo.Builder builder = AlGamedataMessenger.AlRewardInfo.newBuilder();
            builder.setAppId(config.getAppId());
            builder.setAccountId(accountUUID);
            builder.setTime(CommonUtils.currentTime());
            builder.setVirtualAmount(rewardVAmount);
            if (!CommonUtils.isEmpty(reasonMsg)) {
                builder.setReason(reasonMsg);
            }
            request = RequestMessage.create();
            request.setOperateCode(4); //游戏虚拟币奖励信息
            request.setPayload(builder.build());
        }
        return request;
    }

    /**
     * Unlike the optional strings elsewhere, propsType is set in every case: a null or empty value
     * is sent as the empty string. numbers and uintPrice pass through unchanged, so a count of 0
     * is still reported.
     */
    public static RequestMessage createPurchaseInfo(String accountUUID,
                                                    int numbers,
                                                    double uintPrice,
                                                    String propsType) {
        RequestMessage request = null;
        Config config = getConfig();
        if (config != null && config.checkHasInit() && !CommonUtils.isEmpty(accountUUID)) {
            AlGamedataMessenger.AlPurchaseInfo.Builder builder = AlGamedataMessenger.AlPurchaseInfo.newBuilder();
            builder.setAppId(config.getAppId());
            builder.setAccountId(accountUUID);
            builder.setTime(CommonUtils.currentTime());
            builder.setNumbers(numbers);
            builder.setUintPrice(uintPrice);
            builder.setPropsType(CommonUtils.isEmpty(propsType) ? "" : propsType);
            request = RequestMessage.create();
            // Code 5 pairs with AlPurchaseInfo in MessageParser.
            request.setOperateCode(5); //游戏虚拟物购买行为
            request.setPayload(builder.build());
        }
        return request;
    }

    /**
     * Same checks and shape as createPurchaseInfo but with no price. A null or empty propsType is
     * sent as the empty string.
     */
    public static RequestMessage createPropsUseInfo(String accountUUID,
                                                    int numbers,
                                                    String propsType) {
        RequestMessage request = null;
        Config config = getConfig();
        if (config != null && config.checkHasInit() && !CommonUtils.isEmpty(accountUUID)) {
            AlGamedataMessenger.AlPropsUseInfo.Builder builder = AlGamedataMessenger.AlPropsUseInfo.newBuilder();
            builder.setAppId(config.getAppId());
            builder.setAccountId(accountUUID);
            builder.setTime(CommonUtils.currentTime());
            builder.setNumbers(numbers);
            builder.setPropsType(CommonUtils.isEmpty(propsType) ? "" : propsType);
            request = RequestMessage.create();
            request.setOperateCode(6); //游戏虚拟使用行为
            request.setPayload(builder.build());
        }
        return request;
    }

    /**
     * taskName is set in every case, with an empty string when it is null or empty, while
     * reasonMsg is set only when non-empty. A null taskState becomes AGTSD_UNKNOWN.
     */
    public static RequestMessage createGameTaskInfo(String accountUUID,
                                                    AlGamedataMessenger.AlGameTaskStateDef taskState,
                                                    String taskName,
                                                    String reasonMsg) {
        RequestMessage request = null;
        Config config = getConfig();
        if (config != null && config.checkHasInit()
                && !CommonUtils.isEmpty(accountUUID)) {
            AlGamedataMessenger.AlGameTaskInfo.Builder builder = AlGamedataMessenger.AlGameTaskInfo.newBuilder();
            builder.setAppId(config.getAppId());
            builder.setAccountId(accountUUID);
            builder.setTime(CommonUtils.currentTime());
            builder.setState(taskState == null ? AlGamedataMessenger.AlGameTaskStateDef.AGTSD_UNKNOWN : taskState);
            builder.setTaskName(CommonUtils.isEmpty(taskName) ? "" : taskName);
            if (!CommonUtils.isEmpty(reasonMsg)) {
                builder.setReason(reasonMsg);
            }
            request = RequestMessage.create();
            // Code 7 pairs with AlGameTaskInfo in MessageParser.
            request.setOperateCode(7); //游戏任务信息
            request.setPayload(builder.build());
        }
        return request;
    }

    /**
     * The one builder that takes no account ID: it needs just an initialised config and reports
     * the device UUID instead. Both strings fall back to the empty string when null or empty, and
     * downAppId is stored as passed.
     */
    public static RequestMessage createAppDownloadInfo(int downAppId,
                                                       String downAppName,
                                                       String downUrl) {
        RequestMessage request = null;
        Config config = getConfig();
        if (config != null && config.checkHasInit()) {
            AlGamedataMessenger.AlAppDownloadInfo.Builder builder = AlGamedataMessenger.AlAppDownloadInfo.newBuilder();
            builder.setAppId(config.getAppId());
            builder.setDownAppId(downAppId);
            builder.setTime(CommonUtils.currentTime());
            builder.setImeiToken(config.getDeviceUUID());
            builder.setDownAppName(CommonUtils.isEmpty(downAppName) ? "" : downAppName);
            builder.setDownUrl(CommonUtils.isEmpty(downUrl) ? "" : downUrl);
            request = RequestMessage.create();
            // Code 8 pairs with AlAppDownloadInfo in MessageParser.
            request.setOperateCode(8); //游戏下载行为
            request.setPayload(builder.build());
        }
        return request;
    }

    /**
     * Requires an initialised config and a non-empty accountUUID. The parameters map is serialised
     * to JSON with Gson into the msg field; for example a map holding level mapped to the Integer
     * 3 becomes {"level":3}. A null or empty map leaves msg unset.
     */
    public static RequestMessage createSelfEventInfo(String accountUUID,
                                                     int eventId,
                                                     Map<String, Object> parameters) {
        RequestMessage request = null;
        Config config = getConfig();
        if (config != null && config.checkHasInit() && !CommonUtils.isEmpty(accountUUID)) {
            AlGamedataMessenger.AlSelfEventInfo.Builder builder = AlGamedataMessenger.AlSelfEventInfo.newBuilder();
            builder.setAppId(config.getAppId());
            builder.setAccountId(accountUUID);
            builder.setTime(CommonUtils.currentTime());
            builder.setEventId(eventId);
            //参数透传
            if (parameters != null && parameters.size() > 0) {
                Gson gson = new Gson();
                builder.setMsg(gson.toJson(parameters));
            }
            request = RequestMessage.create();
            // Code 9 pairs with AlSelfEventInfo in MessageParser.
            request.setOperateCode(9); //游戏事件信息上报
            request.setPayload(builder.build());
        }
        return request;
    }

    /**
     * Reads the config held by the GDSDKHelper singleton and only logs when it is missing. Each
     * create method turns a null config into a null request.
     */
    private static Config getConfig() {
        Config config = GDSDKHelper.getInstance().getConfig();
        if (config == null) {
            Log.e("Is not init config ");
        }
        return config;
    }

}
