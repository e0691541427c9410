package com.brirator.core.common.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具类
 */
public class ThreadUtil {

	/**
	 * Bound to the main looper when the class loads, so tasks posted through it always run on the
	 * UI thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	private static volatile WorkHandler workHandler;// 工作线程消息循环
	private static HandlerThread workThread;// 工作线程

	/**
	 * 工作线程消息循环
	 */
	private final static class WorkHandler extends Handler {
		private WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with no Runnable attached are ignored.
			if (msg.obj != null) {
				((Runnable) msg.obj).run();
			}
		}
	}

	/**
	 * 在工作线程执行任务
	 *
	 * @param runnable
	 *            执行的任务
	 */
	public static void runOnWorkThread(Runnable runnable) {
		// The single "SdkWorkThread" is started lazily and never quit, so all work tasks run one
		// at a time in submission order.
		// workHandler, assigned last and volatile, is the one checked, so a thread that sees it set
		// also sees the started thread.
		if (workHandler == null) {
			synchronized (ThreadUtil.class) {
				if (workHandler == null) {
					// 创建一个HandlerThread，实际上是Thread
					workThread = new HandlerThread("SdkWorkThread");
					// 开启线程
					workThread.start();
					// 工作线程的消息循环
					workHandler = new WorkHandler(workThread.getLooper());
				}
			}
		}
		// workHandler 运行在workThread里面。当消息在工作线程运行回调，就是运行workThread里面的线程
		Message message = workHandler.obtainMessage();
		message.obj = runnable;
		workHandler.sendMessage(message);
	}

	/**
	 * 用于保证当前的任务在主线程执行
	 *
	 * @param runnable
	 */
	public static void runOnUiThread(Runnable runnable) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			// 上面这句话的意思是如果非主线程，则抛到主线程中执行。
			// 主线程Looper，则Looper.myLooper() != Looper.getMainLooper()为false
			runOnMainQueue(runnable);
		} else {
			// Already on the main thread, so the task runs synchronously before this call returns.
			runnable.run();
		}
	}

	/**
	 * 在主线程中执行
	 */
	public static void runOnMainQueue(final Runnable task) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				task.run();
			}
		});
	}

	/**
	 * 延迟任务的执行(在主线程中)
	 */
	public static Handler postDelayed(Runnable callback, long delayMillis) {
		mainHandler.postDelayed(callback, delayMillis);
		// Returns the shared main Handler, so that removeCallbacks can later cancel this callback.
		return mainHandler;
	}

	/**
	 * 移除延迟任务
	 */
	public static void removeCallbacks(Handler handler, Runnable callback) {
		handler.removeCallbacks(callback);
	}

	private static volatile ExecutorService backgroundExecutor;

	/**
	 * 在后台线程池中执行任务
	 */
	public static void runOnBackground(final Runnable task) {
		if (backgroundExecutor == null) {
			synchronized (ThreadUtil.class) {
				if (backgroundExecutor == null) {
					// At most 5 background tasks run at once; any more are queued in the executor.
					backgroundExecutor = Executors.newFixedThreadPool(5);
				}
			}
		}
		// 使用异步任务，在子线程(线程池的线程)执行
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				task.run();
				return null;
			}
		}.executeOnExecutor(backgroundExecutor); // 指定执行的线程池
	}
}
