/*
 * Wraps an Android CountDownTimer built once in the constructor from a duration and a tick
 * interval. start does nothing until markReady has been called; it then moves the state to
 * runningState and starts the timer. When the timer ends the inner timer sets overState and calls
 * the listener's onFinish, while cancel stops it and returns to normalState. Ticks are not passed
 * on to the listener.
 */
package com.dh.gamedatasdk.timing;

import android.os.CountDownTimer;

public class CountdownController {
	private CountdownListener listener;
	private InnerTimer timer;
	/**
	 * Set by markReady; start does nothing until it is true.
	 */
	private boolean ready = false;

	private TimerState state = TimerState.normalState;

	public enum TimerState {
		normalState("normal waitting running"), //
		runningState("running in time"), //
		overState("is over running,waitting running");

		private String describe;

		TimerState(String describe) {
			this.describe = describe;
		}

		private String getDescribe() {
			return describe;
		}
	}

	private boolean isReady() {
		return ready;
	}

	/**
	 * Only sets ready to true; the argument does not change the result.
	 */
	public final void markReady(boolean isValid) {
		ready = true;
	}

	private boolean canStart() {
		return ready && (state == TimerState.normalState || state == TimerState.overState);
	}

	private CountdownListener getListener() {
		return listener;
	}

	public final void setListener(CountdownListener listening) {
		listener = listening;
	}

	public CountdownController(long millisInFuture, long countDownInterval) {
		timer = new InnerTimer(millisInFuture, countDownInterval);

	}

	public final void start() {
		if (timer != null && ready) {
			state = TimerState.runningState;
			timer.start();
		}
	}

	private void reset() {
		if (timer != null && state != TimerState.runningState) {
			state = TimerState.normalState;
			timer.cancel();
		}
	}

	/**
	 * Stops the timer and returns the state to normalState whatever the argument, so onFinish is
	 * not reported for the cancelled run.
	 */
	public final void cancel(boolean force) {
		if (timer != null) {
			state = TimerState.normalState;
			timer.cancel();
		}
	}

	private final class InnerTimer extends CountDownTimer {

		public InnerTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public final void onTick(long millisUntilFinished) {
			// the listener is not notified on ticks
		}

		/**
		 * Marks the run over, then calls the listener's onFinish if one is set.
		 */
		@Override
		public final void onFinish() {
			state = TimerState.overState;
			if (listener != null) {
				listener.onFinish();
			}
		}
	}

	public interface CountdownListener {
		public void onTick();

		public void onFinish();

	}

}
