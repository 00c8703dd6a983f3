/**
 * Stand-in (not the real service): the game-data server on 127.0.0.1:8019 (tcp.gamedata.example
 * through the hosts file). It reads frames as RequestMessage writes them (2-byte length, operate
 * code, message id, payload length, payload), decodes each payload by its operate code, keeps and
 * prints it, and acks it with a frame carrying 0x800 + the operate code and the message id.
 */
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.dh.gamedatasdk.net.tcp.request.AlGamedataMessenger;
import com.google.protobuf.MessageLite;

public final class GameDataServer {
	public static final int PORT = 8019;

	/** One frame the server got. */
	public static final class Frame {
		public final int op;
		public final int msgId;
		public final MessageLite message;

		Frame(int op, int msgId, MessageLite message) {
			this.op = op;
			this.msgId = msgId;
			this.message = message;
		}

		@Override
		public String toString() {
			return "op " + op + " msgId " + msgId + " {" + String.valueOf(message).replaceAll("^# \\S+|\n", " ") + "}";
		}
	}

	private static final List<Frame> RECEIVED = new ArrayList<>();
	private static final List<Socket> SOCKETS = new ArrayList<>();
	private static ServerSocket server;
	private static Thread acceptThread;
	private static volatile boolean ack = true;

	private GameDataServer() {
	}

	/** Starts listening (if not yet) and forgets the frames got so far; acks are on again. */
	public static synchronized void start() throws IOException {
		synchronized (RECEIVED) {
			RECEIVED.clear();
		}
		ack = true;
		if (server != null) {
			return;
		}
		server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
		final ServerSocket listening = server;
		Thread accept = new Thread(() -> {
			while (!listening.isClosed()) {
				try {
					Socket socket = listening.accept();
					synchronized (SOCKETS) {
						SOCKETS.add(socket);
					}
					Thread reader = new Thread(() -> serve(socket), "GameDataServer-conn");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "GameDataServer");
		accept.setDaemon(true);
		accept.start();
		acceptThread = accept;
	}

	/** Stops listening and closes every connection. */
	public static synchronized void stop() {
		try {
			if (server != null) {
				server.close();
				// The port takes connections until the accept thread has left accept(); one taken
				// meanwhile is in SOCKETS then, and closed below.
				acceptThread.join();
			}
			synchronized (SOCKETS) {
				for (Socket socket : SOCKETS) {
					socket.close();
				}
				SOCKETS.clear();
			}
		} catch (IOException | InterruptedException e) {
			// closing anyway
		}
		server = null;
	}

	/** For tests: false makes the server keep frames without acking them. */
	public static void setAck(boolean on) {
		ack = on;
	}

	public static List<Frame> received() {
		synchronized (RECEIVED) {
			return new ArrayList<>(RECEIVED);
		}
	}

	/** Waits until at least n frames have come; returns whether they did within the timeout. */
	public static boolean awaitFrames(int n, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (RECEIVED) {
			while (RECEIVED.size() < n) {
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return false;
				}
				RECEIVED.wait(left);
			}
			return true;
		}
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] body = new byte[in.readUnsignedShort()];
				in.readFully(body);
				ByteBuffer frame = ByteBuffer.wrap(body);
				int op = frame.getShort();
				int msgId = frame.getInt();
				byte[] payload = new byte[frame.getInt()];
				frame.get(payload);
				Frame got = new Frame(op, msgId, decode(op, payload));
				System.out.println("GameDataServer got " + got);
				synchronized (RECEIVED) {
					RECEIVED.add(got);
					RECEIVED.notifyAll();
				}
				if (ack) {
					out.write(ByteBuffer.allocate(12).putShort((short) 10).putShort((short) (0x800 + op)).putInt(msgId).putInt(0).array());
					out.flush();
				}
			}
		} catch (EOFException e) {
			// client closed
		} catch (IOException e) {
			System.out.println("GameDataServer connection ended: " + e);
		}
	}

	private static MessageLite decode(int op, byte[] payload) throws IOException {
		switch (op) {
		case 1: return AlGamedataMessenger.AlGameStatus.parseFrom(payload);
		case 2: return AlGamedataMessenger.AlAccountInfo.parseFrom(payload);
		case 3: return AlGamedataMessenger.AlChargeInfo.parseFrom(payload);
		case 4: return AlGamedataMessenger.AlRewardInfo.parseFrom(payload);
		case 5: return AlGamedataMessenger.AlPurchaseInfo.parseFrom(payload);
		case 6: return AlGamedataMessenger.AlPropsUseInfo.parseFrom(payload);
		case 7: return AlGamedataMessenger.AlGameTaskInfo.parseFrom(payload);
		case 8: return AlGamedataMessenger.AlAppDownloadInfo.parseFrom(payload);
		case 9: return AlGamedataMessenger.AlSelfEventInfo.parseFrom(payload);
		default: throw new IOException("unknown operate code " + op);
		}
	}
}
