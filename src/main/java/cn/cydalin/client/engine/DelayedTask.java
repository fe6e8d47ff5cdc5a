/*
 * Runs repeating jobs on one shared scheduler thread, so every caller's task is queued on that
 * same thread.
 */
package cn.cydalin.client.engine;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 定时任务 on one shared background thread (a daemon, so it never keeps the process alive).
 */
public class DelayedTask {

	private static final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "DelayedTask");
			thread.setDaemon(true);
			return thread;
		}
	});

	/**
	 * 循环执行: runs task after initialDelay, then every period, until the returned future is
	 * cancelled.
	 */
	public static ScheduledFuture<?> startTaskAtFixedRate(long initialDelay, long period, TimeUnit unit, Runnable task) {
		// Runs never overlap: a run longer than period delays the next one, and all tasks wait on
		// the single thread. If a run throws, its later runs are suppressed.
		return executor.scheduleAtFixedRate(task, initialDelay, period, unit);
	}
}
