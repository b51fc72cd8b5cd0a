package com.calvaren.cctrackertrial;

import android.os.SystemClock;

/**
 * Stopwatch for Tabs. The time comes from SystemClock, so it keeps counting while the screen is
 * dimmed; after stopTimer the elapsed time stays at the moment of the stop.
 */
public class Timer {

	private long startTime = 0;

	private long stopTime = 0;

	private boolean running = false;

	public void startTimer() {
		startTime = SystemClock.elapsedRealtime();
		running = true;
	}

	public void stopTimer() {
		stopTime = SystemClock.elapsedRealtime();
		running = false;
	}

	/**
	 * Whole seconds since startTimer, up to now while running, else up to stopTimer.
	 */
	public long getElapsedTimeInSeconds() {
		long endTime = running ? SystemClock.elapsedRealtime() : stopTime;
		return (endTime - startTime) / 1000;
	}
}
