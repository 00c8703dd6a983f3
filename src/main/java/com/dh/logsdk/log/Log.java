/*
 * Keeps its switches in static fields shared by the whole process, all off at start, so nothing is
 * logged until a caller turns them on. Each level method prints through android.util.Log under the
 * given tag, or DHSDK when none is given. It then passes the same line to write, which is
 * synchronized so that lines from different threads do not interleave in the file.
 */
package com.dh.logsdk.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import android.os.Environment;

/**
 * The SDK's log: prints to the Android log while print is on (errors while error is on), and
 * appends each line to a log file in the folder that setPath names while write is on.
 */
public class Log {
	private static final String TAG = "DHSDK";
	private static final String FILE_NAME = "dhsdk_log.txt";
	private static boolean isPrint = false;
	private static boolean isError = false;
	private static boolean isWrite = false;
	private static String path = "";

	public static void setPrint(boolean print) {
		isPrint = print;
	}

	public static void setError(boolean error) {
		isError = error;
	}

	public static void setWrite(boolean write) {
		isWrite = write;
	}

	/** The log file's folder, below external storage. */
	public static void setPath(String folder) {
		path = folder;
	}

	public static boolean isPrint() {
		return isPrint;
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isPrint) {
			// String.valueOf turns a null message into the text null before it reaches
			// android.util.Log.
			android.util.Log.d(tag, String.valueOf(msg));
		}
		write("D", tag, msg);
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isPrint) {
			android.util.Log.i(tag, String.valueOf(msg));
		}
		write("I", tag, msg);
	}

	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (isPrint) {
			android.util.Log.v(tag, String.valueOf(msg));
		}
		write("V", tag, msg);
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		// Errors print when either switch is on, so error output can stay on while other levels
		// are off.
		if (isPrint || isError) {
			android.util.Log.e(tag, String.valueOf(msg));
		}
		write("E", tag, msg);
	}

	private static synchronized void write(String level, String tag, String msg) {
		if (!isWrite) {
			return;
		}
		// The folder is resolved again on every line, so a setPath change takes effect on the next
		// message.
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		// If the folder cannot be created, the line is dropped silently.
		if (!dir.exists() && !dir.mkdirs()) {
			return;
		}
		// Builds a new SimpleDateFormat on each call; the US locale keeps the digits ASCII.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		// Opens the file in append mode and closes it after each line, so the file grows across
		// runs.
		try (FileWriter writer = new FileWriter(new File(dir, FILE_NAME), true)) {
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			// Goes straight to android.util.Log, not through e(), which would call write again,
			// and ignores the print switches.
			android.util.Log.e(TAG, "log file not written: " + e.getMessage());
		}
	}
}
