package com.dh.gamedatasdk;

import android.content.Context;

import com.dh.gamedatasdk.entities.Config;
import com.dh.gamedatasdk.net.tcp.client2.SendMessageThread;
import com.dh.gamedatasdk.net.tcp.dispatch.MessageDispatcher;
import com.dh.gamedatasdk.net.tcp.message.TcpMessage;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlAccountTypeDef;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlChargeStateDef;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlGameStateDef;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlGameTaskStateDef;
import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.AlUserGenderDef;
import com.dh.gamedatasdk.net.tcp.request.RequestFactory;
import com.dh.gamedatasdk.net.tcp.request.RequestManager;
import com.dh.gamedatasdk.net.tcp.request.RequestMessage;
import com.dh.logsdk.log.Log;

import java.util.List;
import java.util.Map;

/**
 * Facade for game lifecycle, account, payment, task and custom events. Each call builds one
 * TcpMessage and hands it to MessageDispatcher.
 */
public class GDSDKHelper {
	private Config mConfig;

	private static GDSDKHelper helper;

	public Config getConfig() {
		return mConfig;
	}

	/**
	 * Lazily creates one shared instance on first call.
	 */
	public static GDSDKHelper getInstance() {
		if (helper == null) {
			helper = new GDSDKHelper();
		}
		return helper;
	}

	public static String getVersion() {
		return "0.2";
	}

	/**
	 * 初始化SDK
	 *
	 * @param context
	 * @param config
	 * @return
	 */
	public boolean init(Context context, Config config) {
		boolean result = false;

		// Only a non-null config whose checkHasInit() is true is accepted. Otherwise this returns
		// false and the previous mConfig stays as it was.
		if (config != null && config.checkHasInit()) {
			result = true;
			mConfig = config;
			// Messages stored in the database are queued before AGSD_START, so they go into the
			// send queue ahead of it. This happens on the first call only.
			MessageDispatcher.getInstance().resendDbMessages(context);
			// The start event is sent with a null account id.
			MessageDispatcher.getInstance().dispatchMessage(context, RequestFactory.createGameStatus(null, AlGameStateDef.AGSD_START));
		}
		return result;
	}

	/**
	 * 进入游戏
	 *
	 * @param context
	 * @param accountId
	 */
	public void onStart(Context context, String accountId) {
		TcpMessage msg = RequestFactory.createGameStatus(accountId, AlGameStateDef.AGSD_BEGIN);
		MessageDispatcher.getInstance().dispatchMessage(context, msg);
	}

	/**
	 * 暂停游戏
	 *
	 * @param context
	 * @param accountId
	 */
	public void onPaush(Context context, String accountId) {
		MessageDispatcher.getInstance().dispatchMessage(context, RequestFactory.createGameStatus(accountId, AlGameStateDef.AGSD_PAUSE));
	}

	/**
	 * 退出游戏
	 *
	 * @param context
	 * @param accountId
	 */
	public void onEnd(Context context, String accountId) {
		MessageDispatcher.getInstance().dispatchMessage(context, RequestFactory.createGameStatus(accountId, AlGameStateDef.AGSD_END));
	}

	/**
	 * 关闭游戏
	 *
	 * @param context
	 */
	public void onClose(Context context) {
		// Closing, like start, carries no account id.
		MessageDispatcher.getInstance().dispatchMessage(context, RequestFactory.createGameStatus(null, AlGameStateDef.AGSD_CLOSE));
	}

	/**
	 * 账号信息采集
	 * @param context
	 * @param accountId 账号ID
	 * @param accountType 账号类型
	 */
	public void onAccountInfo(Context context, String accountId, AlAccountTypeDef accountType) {
		// Short form: age and level are 0, and gender, name and server are null.
		onAccountInfo(context, accountId, accountType, 0, null, null, 0, null);
	}

	/**
	 * 账号信息采集
	 * @param context
	 * @param accountId 账号ID
	 * @param accountType 账号类型
	 *@param age
	 * @param gender 用户性别
	 * @param accountName 游戏昵称
	 * @param level 游戏角色等级
	 * @param serverName 游戏角色所在区服
	 */
	public void onAccountInfo(Context context, String accountId, AlAccountTypeDef accountType, int age, AlUserGenderDef gender, String accountName, int level, String serverName) {
		MessageDispatcher.getInstance().dispatchMessage(context, //
				RequestFactory.createAccountInfo(accountId, accountType, age, gender, accountName, level, serverName));
	}

	/**
	 * 发起充值信息
	 * @param context
	 * @param accountId 玩家ID
	 * @param orderID 交易ID
	 * @param currencyAmount 充值金额
	 * @param virtualAmount 充值虚拟币多少
	 * @param payCurrencyType 充值币种类型RMB/USD...
	 * @param payPktId 充值包ID
	 * @param paymentType 充值渠道
	 */
	public void onBeginPay(Context context, String accountId, String orderID, double currencyAmount, double virtualAmount, String payCurrencyType, String payPktId, String paymentType) {
		// The full form is the only one that carries amounts, currency, package and channel, all
		// under ACSD_REQUEST.
		MessageDispatcher.getInstance().dispatchMessage(context, //
				RequestFactory.createChargeInfo(accountId, orderID, AlChargeStateDef.ACSD_REQUEST, currencyAmount, virtualAmount, payCurrencyType, payPktId, paymentType));
	}

	/**
	 * 充值发起回调
	 * @param context
	 * @param accountId 玩家ID
	 * @param orderID 交易ID
	 */
	public void onBeginPay(Context context, String accountId, String orderID) {
		// Same ACSD_REQUEST state as the full form, with zero amounts and null strings.
		onBeginPay(context, accountId, orderID, 0, 0, null, null, null);
	}

	/**
	 * 充值结束回调
	 * @param context
	 * @param accountId
	 * @param orderID
	 * @param isSuccess
	 */
	public void onFinishPay(Context context, String accountId, String orderID, boolean isSuccess) {
		// true maps to ACSD_SUCCESS and false to ACSD_FAILED. Amount fields are zero or null here,
		// so only onBeginPay reports the money.
		MessageDispatcher.getInstance().dispatchMessage(context, //
				RequestFactory.createChargeInfo(accountId, orderID, isSuccess ? AlChargeStateDef.ACSD_SUCCESS : AlChargeStateDef.ACSD_FAILED, 0, 0, null, null, null));
	}

	/**
	 * 奖励数据上报
	 * @param context
	 * @param accountId 玩家ID
	 * @param virtualAmount 奖励数量
	 * @param reasonMsg 奖励原因
	 */
	public void onReward(Context context, String accountId, double virtualAmount, String reasonMsg) {
		MessageDispatcher.getInstance().dispatchMessage(context, //
				RequestFactory.createRewardInfo(accountId, virtualAmount, reasonMsg));
	}

	/**
	 * 虚拟商品购买数据采集
	 * @param context
	 * @param accountId 玩家ID
	 * @param numbers 数量
	 * @param prePrice 单价
	 * @param propName 商品名称
	 */
	public void onPurchase(Context context, String accountId, int numbers, double prePrice, String propName) {
		MessageDispatcher.getInstance().dispatchMessage(context, //
				RequestFactory.createPurchaseInfo(accountId, numbers, prePrice, propName));
	}

	/**
	 * 虚拟商品使用数据采集
	 * @param context
	 * @param accountId 玩家ID
	 * @param numbers 数量
	 * @param propName  商品名称
	 */
	public void onUseProps(Context context, String accountId, int numbers, String propName) {
		MessageDispatcher.getInstance().dispatchMessage(context, //
				RequestFactory.createPropsUseInfo(accountId, numbers, propName));
	}

	/**
	 * 任务进行中数据采集
	 * @param context
	 * @param accountId 玩家ID
	 * @param taskName 任务名称(关卡ID)
	 */
	public void onTaskBegin(Context context, String accountId, String taskName) {
		// Begin and complete pass a null reason; only onTaskonFaile fills it.
		MessageDispatcher.getInstance().dispatchMessage(context, //
				RequestFactory.createGameTaskInfo(accountId, AlGameTaskStateDef.AGTSD_BEGIN, taskName, null));
	}

	/**
	 * 任务完成采集
	 * @param context
	 * @param accountId 玩家ID
	 * @param taskName 任务名称(关卡ID)
	 */
	public void onTaskComplete(Context context, String accountId, String taskName) {
		MessageDispatcher.getInstance().dispatchMessage(context, //
				RequestFactory.createGameTaskInfo(accountId, AlGameTaskStateDef.AGTSD_OVER, taskName, null));
	}

	/**
	 * 任务失败采集
	 * @param context
	 * @param accountId 玩家ID
	 * @param taskName 任务名字(关卡ID)
	 * @param reason 失败信息
	 */
	public void onTaskonFaile(Context context, String accountId, String taskName, String reason) {
		MessageDispatcher.getInstance().dispatchMessage(context, //
				RequestFactory.createGameTaskInfo(accountId, AlGameTaskStateDef.AGTSD_FALED, taskName, reason));
	}

	/**
	 * 应用下载数据采集
	 * @param context
	 * @param downAppId  app id
	 * @param downAppName app 名称
	 * @param downUrl 下载地址
	 */
	public void onDownApp(Context context, int downAppId, String downAppName, String downUrl) {
		MessageDispatcher.getInstance().dispatchMessage(context, //
				RequestFactory.createAppDownloadInfo(downAppId, downAppName, downUrl));
	}

	/**
	 * 自定义事件数据采集
	 * @param context
	 */
	public void onEvent(Context context, String accountId, int eventId, Map<String, Object> map) {
		MessageDispatcher.getInstance().dispatchMessage(context, //
				RequestFactory.createSelfEventInfo(accountId, eventId, map));
	}

	/**
	 * 自定义事件数据采集
	 * @param context
	 */
	public void onEvent(Context context, String accountId, int eventId) {
		// Short form passes a null map.
		onEvent(context, accountId,eventId, null);
	}

	/**
	 * 在app被杀的时候，遍历缓存内的消息并保存到数据库
	 * @param context
	 */
	public void onKillProgram(Context context) {
		// With a null context nothing is saved.
		MessageDispatcher dispatcher = MessageDispatcher.getInstance();
		if (context != null) {
			// 把请求队列的消息全部存入数据库
			List<RequestMessage> msgList = SendMessageThread.getInstance(context).drainPending();
			Log.e("请求队列数量:" + msgList.size());
			dispatcher.saveMessages(context, msgList);

			// 把重发队列的消息全部存入数据库
			msgList = RequestManager.getInstance(context).getAllMessages();
			Log.e("重发队列数量:" + msgList.size());
			dispatcher.saveMessages(context, msgList);
		}
	}
}
