/*
 * Checks GDSDKHelper's game-data reports end to end: the SDK writes frames over TCP to
 * GameDataServer, whose received() list the tests inspect, and acks from the server clear the
 * SDK's pending requests. The SDK keeps process-wide singletons, so every test starts and ends
 * with resetSdk, and the server is started only after the reset. Helpers read SDK state through
 * reflection and the database: pending() counts requests awaiting an ack and stored() lists saved
 * messages. Ack handling and resend timers run on the main looper, so each test chooses when
 * waitFor idles it.
 */
package com.dh.gamedatasdk;

import static com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.SparseArray;

import com.dh.gamedatasdk.db.MsgDbManager;
import com.dh.gamedatasdk.db.entities.GdDbMsg;
import com.dh.gamedatasdk.entities.Config;
import com.dh.gamedatasdk.net.tcp.client.TcpClient;
import com.dh.gamedatasdk.net.tcp.client2.ConnectionState;
import com.dh.gamedatasdk.net.tcp.client2.SendMessageThread;
import com.dh.gamedatasdk.net.tcp.client2.TcpClientManager;
import com.dh.gamedatasdk.net.tcp.codec.CodecFactory;
import com.dh.gamedatasdk.net.tcp.core.listener.IoHandlerAdapter;
import com.dh.gamedatasdk.net.tcp.dispatch.MessageDispatcher;
import com.dh.gamedatasdk.net.tcp.dispatch2.TcpIoDisposeHandler;
import com.dh.gamedatasdk.net.tcp.dispatch2.TcpSessionHandler;
import com.dh.gamedatasdk.net.tcp.request.RequestManager;
import com.dh.gamedatasdk.net.tcp.request.RequestMessage;
import com.elrora.androidplugin.KFFActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.GameDataServer;

@RunWith(RobolectricTestRunner.class)
public class GDSDKHelperTest {
	private Activity activity;
	private GDSDKHelper sdk;

	/**
	 * Resets before starting the server so nothing left by an earlier test in the same process
	 * reaches this test's server.
	 */
	@Before
	public void setUp() throws Exception {
		resetSdk();
		GameDataServer.start();
		activity = Robolectric.buildActivity(KFFActivity.class).setup().get();
		sdk = GDSDKHelper.getInstance();
	}

	/**
	 * Stops the server, then clears the singletons so the next test's init builds a fresh client,
	 * thread and request table.
	 */
	@After
	public void tearDown() throws Exception {
		GameDataServer.stop();
		resetSdk();
	}

	/**
	 * init rejects a null config and one holding only an app id, and keeps no config. A full
	 * config sends the START status built from it, and that request stays pending until an ack is
	 * handled on the main looper.
	 */
	@Test
	public void initSendsStartAndItsAckRemovesTheRequest() throws Exception {
		assertFalse(sdk.init(activity, null));
		Config noDevice = new Config();
		noDevice.setAppId(7);
		assertFalse(sdk.init(activity, noDevice));
		assertNull(sdk.getConfig());

		assertTrue(sdk.init(activity, config()));
		// Waits up to 5000 ms for the server to hold one frame, which must be the START status.
		assertTrue(GameDataServer.awaitFrames(1, 5000));
		AlGameStatus start = (AlGameStatus) GameDataServer.received().get(0).message;
		assertEquals(AlGameStateDef.AGSD_START, start.getState());
		assertEquals(7, start.getAppId());
		assertEquals("dev-1", start.getImeiToken());
		assertEquals("ch", start.getChannelId());
		assertEquals(AlAppPlatType.AAPT_ANDROID, start.getPlat());
		// init takes no account, so the START status has no account id set.
		assertFalse(start.hasAccountId());
		// Without a looper run the request is still pending; once the looper runs, the server's
		// ack removes it.
		waitFor(() -> pending() == 1, false);
		waitFor(() -> pending() == 0, true);
	}

	/**
	 * Twenty report calls plus init should give sixteen frames. The null-account onAccountInfo,
	 * the null-order onFinishPay, the empty-account onReward and the null-account onEvent send
	 * nothing, while onClose sends without an account. The extra 300 ms wait for a seventeenth
	 * frame shows the skipped reports were not just late.
	 */
	@Test
	public void eachReportReachesTheServerWithItsFields() throws Exception {
		sdk.init(activity, config());
		sdk.onStart(activity, "acc");
		sdk.onPaush(activity, "acc");
		sdk.onEnd(activity, "acc");
		sdk.onClose(activity);
		sdk.onAccountInfo(activity, "acc", AlAccountTypeDef.AATD_ELECTRONIC_SOUL, 20, AlUserGenderDef.AUGD_UNKNOWN, "Nick", 9, "S1");
		sdk.onAccountInfo(activity, null, AlAccountTypeDef.AATD_OTHER_TYPE1);
		sdk.onBeginPay(activity, "acc", "o1", 6, 60, "RMB", "pkt1", "alipay");
		sdk.onFinishPay(activity, "acc", "o1", true);
		sdk.onFinishPay(activity, "acc", null, false);
		sdk.onReward(activity, "", 5, "daily");
		sdk.onReward(activity, "acc", 5, "daily");
		sdk.onPurchase(activity, "acc", 2, 1.5, "sword");
		sdk.onUseProps(activity, "acc", 1, "shield");
		sdk.onEvent(activity, null, 4);
		sdk.onTaskBegin(activity, "acc", "t1");
		sdk.onTaskComplete(activity, "acc", "t1");
		sdk.onTaskonFaile(activity, "acc", "t2", "died");
		sdk.onDownApp(activity, 42, "app", "http://d.example/app.apk");
		sdk.onEvent(activity, "acc", 3, Collections.singletonMap("k", "v"));
		assertTrue(GameDataServer.awaitFrames(16, 5000));
		assertFalse("a report without its account or order id was sent", GameDataServer.awaitFrames(17, 300));

		for (AlGameStateDef state : new AlGameStateDef[] { AlGameStateDef.AGSD_BEGIN, AlGameStateDef.AGSD_PAUSE, AlGameStateDef.AGSD_END }) {
			// BEGIN, PAUSE and END each appear once and carry the account passed to onStart,
			// onPaush and onEnd.
			assertEquals("acc", one(AlGameStatus.class, s -> s.getState() == state).getAccountId());
		}
		assertFalse(one(AlGameStatus.class, s -> s.getState() == AlGameStateDef.AGSD_CLOSE).hasAccountId());
		AlAccountInfo account = one(AlAccountInfo.class, a -> true);
		assertEquals(AlAccountTypeDef.AATD_ELECTRONIC_SOUL, account.getAccountType());
		// The full onAccountInfo call maps age 20, name Nick, level 9 and server S1 onto the
		// account message.
		assertEquals("acc 20 Nick 9 S1", account.getAccountId() + " " + account.getAge() + " " + account.getAccountName() + " " + account.getLevel() + " " + account.getSrvName());
		AlChargeInfo begin = one(AlChargeInfo.class, c -> c.getState() == AlChargeStateDef.ACSD_REQUEST);
		// The int amounts 6 and 60 come back as 6.0 and 60.0, so the charge message holds them as
		// floating-point values.
		assertEquals("o1 6.0 60.0 RMB pkt1 alipay", begin.getOrderId() + " " + begin.getCurrencyAmount() + " " + begin.getVirtualAmount() + " "
				+ begin.getCurrencyType() + " " + begin.getChargePktId() + " " + begin.getPaymentType());
		// onFinishPay with true becomes a charge in the SUCCESS state for the same order.
		assertEquals("o1", one(AlChargeInfo.class, c -> c.getState() == AlChargeStateDef.ACSD_SUCCESS).getOrderId());
		AlRewardInfo reward = one(AlRewardInfo.class, r -> true);
		assertEquals("acc 5.0 daily", reward.getAccountId() + " " + reward.getVirtualAmount() + " " + reward.getReason());
		AlPurchaseInfo purchase = one(AlPurchaseInfo.class, p -> true);
		assertEquals("2 1.5 sword", purchase.getNumbers() + " " + purchase.getUintPrice() + " " + purchase.getPropsType());
		AlPropsUseInfo props = one(AlPropsUseInfo.class, p -> true);
		assertEquals("1 shield", props.getNumbers() + " " + props.getPropsType());
		assertEquals("t1", one(AlGameTaskInfo.class, t -> t.getState() == AlGameTaskStateDef.AGTSD_BEGIN).getTaskName());
		// onTaskComplete sends the OVER state with no reason, while onTaskonFaile sends FALED with
		// its reason.
		assertFalse(one(AlGameTaskInfo.class, t -> t.getState() == AlGameTaskStateDef.AGTSD_OVER).hasReason());
		assertEquals("died", one(AlGameTaskInfo.class, t -> t.getState() == AlGameTaskStateDef.AGTSD_FALED).getReason());
		AlAppDownloadInfo down = one(AlAppDownloadInfo.class, d -> true);
		// The download report also carries the config's device token, dev-1, which the call itself
		// does not pass.
		assertEquals("42 app http://d.example/app.apk dev-1", down.getDownAppId() + " " + down.getDownAppName() + " " + down.getDownUrl() + " " + down.getImeiToken());
		AlSelfEventInfo event = one(AlSelfEventInfo.class, e -> true);
		// The event's map argument is sent as the JSON text {"k":"v"} in the msg field.
		assertEquals("3 {\"k\":\"v\"}", event.getEventId() + " " + event.getMsg());
		// Running the looper lets every ack clear its request, so nothing is left pending.
		waitFor(() -> pending() == 0, true);
	}

	/**
	 * With no active network, init's START and four rewards are saved to the database (5 rows).
	 * With the network back but the server down, a sixth report is saved too. A reset and a new
	 * init, as on the next launch, must resend every saved id alongside a new START (7 frames) and
	 * empty the database once each is acked.
	 */
	@Test
	public void offlineMessagesAreStoredAndALaterInitResendsThemUntilAcked() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the same network can be restored later.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		sdk.init(activity, config());
		for (int i = 0; i < 4; i++) {
			sdk.onReward(activity, "acc", i, "daily");
		}
		// The rows appear without any looper run.
		waitFor(() -> stored().size() == 5, false);
		// network back, server down
		GameDataServer.stop();
		shadowOf(cm).setActiveNetworkInfo(network);
		sdk.onReward(activity, "acc", 4, "daily");
		waitFor(() -> stored().size() == 6, false);
		// The saved ids, compared below with the string form of the frames' int ids.
		List<String> kept = stored().stream().map(GdDbMsg::getMsgId).collect(Collectors.toList());

		// next launch, server up again
		resetSdk();
		GameDataServer.start();
		// getInstance is called again because the reset dropped the helper that sdk still refers
		// to.
		assertTrue(GDSDKHelper.getInstance().init(activity, config()));
		assertTrue(GameDataServer.awaitFrames(7, 5000));
		List<String> ids = GameDataServer.received().stream().map(f -> String.valueOf(f.msgId)).collect(Collectors.toList());
		// The new START has its own id, so the received ids only need to contain the saved ones.
		assertTrue(ids.containsAll(kept));
		waitFor(() -> stored().isEmpty() && pending() == 0, true);
	}

	/**
	 * With acks off, init's START and twenty prop reports all stay pending. onKillProgram must
	 * then save all 21 to the database before it returns, since the check follows it directly.
	 */
	@Test
	public void onKillProgramStoresWhatIsPending() throws Exception {
		GameDataServer.setAck(false);
		sdk.init(activity, config());
		for (int i = 0; i < 20; i++) {
			sdk.onUseProps(activity, "acc", i, "shield");
		}
		assertTrue(GameDataServer.awaitFrames(21, 5000));
		// written one at a time, in the order they were made
		assertEquals(IntStream.range(0, 20).boxed().collect(Collectors.toList()), GameDataServer.received().stream().map(f -> f.message)
				.filter(AlPropsUseInfo.class::isInstance).map(m -> ((AlPropsUseInfo) m).getNumbers()).collect(Collectors.toList()));
		// All 21 frames are sent, but with no acks every request stays pending.
		waitFor(() -> pending() == 21, false);
		sdk.onKillProgram(activity);
		// The saved ids are exactly the sent ids.
		assertEquals(GameDataServer.received().stream().map(f -> String.valueOf(f.msgId)).collect(Collectors.toSet()),
				stored().stream().map(GdDbMsg::getMsgId).collect(Collectors.toSet()));
		assertEquals(21, stored().size());
	}

	/**
	 * With acks off, each 5100 ms step of the main looper's clock resends the START request, with
	 * nothing saved, for sends 2 to 4. The step after the third resend drops it from pending and
	 * saves it, and every frame carries the same message id.
	 */
	@Test
	public void requestIsResentThreeTimesThenStored() throws Exception {
		GameDataServer.setAck(false);
		sdk.init(activity, config());
		waitFor(() -> pending() == 1, false);
		for (int sends = 2; sends <= 4; sends++) {
			// idleFor moves the looper clock forward and runs the timers that fall due in that
			// span.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
			assertTrue(GameDataServer.awaitFrames(sends, 5000));
			assertTrue(stored().isEmpty());
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));
		// After three resends the request is given up: it leaves pending and is written to the
		// database.
		assertEquals(0, pending());
		int msgId = GameDataServer.received().get(0).msgId;
		assertEquals(String.valueOf(msgId), stored().get(0).getMsgId());
		// Resends reuse the original id rather than building a new message.
		assertTrue(GameDataServer.received().stream().allMatch(f -> f.msgId == msgId));
	}

	/**
	 * Uses a TcpClient directly: after close, connect on the same client must work again, a write
	 * must reach the server, and the server's ack must reach the IoHandler.
	 */
	@Test
	public void aClientConnectedAgainAfterCloseWritesAndHearsTheAck() throws Exception {
		List<Object> acks = new CopyOnWriteArrayList<>();
		TcpClient client = new TcpClient("127.0.0.1", GameDataServer.PORT);
		client.setProtocolCodecFactory(new CodecFactory());
		client.setIoHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(TcpClient tcpClient, Object message) {
				acks.add(message);
			}
		});
		// Operate code 6 with an AlPropsUseInfo payload; the same body, and so the same message
		// id, is written on both connections.
		RequestMessage props = RequestMessage.create();
		props.setOperateCode(6);
		props.setPayload(AlPropsUseInfo.newBuilder().setNumbers(1).build());
		assertTrue(client.connect());
		client.write(props.getBody());
		// The first ack shows the first connection worked before it is closed.
		waitFor(() -> acks.size() == 1, false);
		client.close();
		assertTrue(client.connect());
		client.write(props.getBody());
		assertTrue(GameDataServer.awaitFrames(2, 5000));
		waitFor(() -> acks.size() == 2, false);
		client.close();
	}

	/**
	 * The config every test uses; its app id 7, channel ch and device dev-1 are the values the
	 * START and download checks expect.
	 */
	private static Config config() {
		Config config = new Config();
		config.setAppId(7);
		config.setChannel("ch");
		config.setDeviceUUID("dev-1");
		return config;
	}

	/**
	 * Messages currently saved in the SDK's database for this activity.
	 */
	private List<GdDbMsg> stored() {
		return MsgDbManager.getInstance().loadMsgs(activity);
	}

	/**
	 * Size of RequestManager's private messages table, that is, requests sent but not yet acked or
	 * given up.
	 */
	private int pending() throws Exception {
		return ((SparseArray<?>) field(RequestManager.class, "messages").get(RequestManager.getInstance(activity))).size();
	}

	/**
	 * Returns the only received message of the type that matches; fails, naming the type, on zero
	 * or several.
	 */
	private static <T> T one(Class<T> type, Predicate<T> match) {
		List<T> hits = GameDataServer.received().stream().map(f -> f.message).filter(type::isInstance).map(type::cast).filter(match)
				.collect(Collectors.toList());
		assertEquals(type.getSimpleName(), 1, hits.size());
		return hits.get(0);
	}

	/** Polls (running the main looper when asked) until the condition holds, for up to 5 s. */
	private static void waitFor(Callable<Boolean> condition, boolean runLooper) throws Exception {
		// The condition is checked before each sleep, so one that already holds returns at once;
		// the deadline is checked only when it does not.
		long end = System.currentTimeMillis() + 5000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
			// The looper runs after the sleep, so work posted by other threads during it is
			// handled before the next check.
			if (runLooper) {
				shadowOf(Looper.getMainLooper()).idle();
			}
		}
	}

	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	/** The SDK keeps process-wide singletons: close the connection and thread, then forget them. */
	private static void resetSdk() throws Exception {
		// The client is closed before its field is cleared so the old socket does not outlive the
		// reset.
		TcpClient client = (TcpClient) field(TcpClientManager.class, "client").get(TcpClientManager.getInstance());
		if (client != null) {
			client.close();
		}
		// The send thread is shut down and joined for up to 2 s so it cannot keep writing into the
		// next test.
		Thread thread = (Thread) field(SendMessageThread.class, "instance").get(null);
		if (thread != null && thread.isAlive()) {
			((SendMessageThread) thread).shutdown();
			thread.join(2000);
		}
		// Each of these classes keeps its singleton in a static field named instance; clearing it
		// makes the next getInstance build a new one.
		for (Class<?> type : new Class<?>[] { MessageDispatcher.class, SendMessageThread.class, TcpClientManager.class,
				TcpIoDisposeHandler.class, TcpSessionHandler.class, RequestManager.class, MsgDbManager.class }) {
			field(type, "instance").set(null, null);
		}
		field(GDSDKHelper.class, "helper").set(null, null);
		field(TcpSessionHandler.class, "handler").set(null, null);
		// The static connection state is set to None, not null, alongside the cleared singletons.
		field(SendMessageThread.class, "state").set(null, ConnectionState.None);
	}
}
