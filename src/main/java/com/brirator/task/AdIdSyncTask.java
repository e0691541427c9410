/*
 * Waits for the Adjust ad id to become available and then reports it to the server. start arms a
 * loop on ThreadUtil that checks every three seconds. Once the id is non-empty, it posts a
 * BareRequest to the update-ad-id URL. A success clears the needUpdateAdjustAdId preference, and a
 * network failure restarts the three-second polling.
 */
package com.brirator.task;

import android.text.TextUtils;

import com.brirator.adjust.AdjustManager;
import com.brirator.core.common.util.LogUtils;
import com.brirator.core.common.util.http.GsonUtil;
import com.brirator.core.common.util.http.OkHttpUtil;
import com.brirator.core.common.util.http.ResultCallback;
import com.brirator.core.common.util.ThreadUtil;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.task.request.BareRequest;
import com.brirator.task.purchase.EmptyResult;
import com.brirator.task.url.UrlConfig;

/**
 * 同步adjustAdId
 */
class AdIdSyncTask {

	/**
	 * Holder idiom: the instance is created when getInstance first touches this class, and class
	 * loading makes that creation happen once.
	 */
	private static class InstanceHolder {
		private static AdIdSyncTask instance = new AdIdSyncTask();
	}

	static AdIdSyncTask getInstance() {
		return AdIdSyncTask.InstanceHolder.instance;
	}

	/**
	 * Total delay across polls, reset by start and used only in the log line; an id found on the
	 * third poll logs 9000 ms.
	 */
	private int waitedMs;
	/**
	 * Never cleared, so every call after the first returns at once, whether the sync succeeded,
	 * failed or is still waiting.
	 */
	private boolean started;

	void start() {
		if (started) {
			return;
		}
		waitedMs = 0;
		started = true;
		waitForAdjustAdId();
	}

	private void waitForAdjustAdId() {
		ThreadUtil.postDelayed(new Runnable() {
			@Override
			public void run() {
				waitedMs += 3000;
				String adjustAdId = AdjustManager.getInstance().getAdjustAdId();
				if (TextUtils.isEmpty(adjustAdId)) {
					waitForAdjustAdId();
					return;
				}

				LogUtils.e("同步adjustAdId等待了" + waitedMs + "ms");

				BareRequest request = new BareRequest();
				String postBody = GsonUtil.getInstance().toJson(request);
				String url = UrlConfig.buildUrl(UrlConfig.URL_UPDATEADJUSTADID, request.getBasicInfo());

				OkHttpUtil.getInstance().postJsonData(url, postBody, new ResultCallback() {
					@Override
					public void onResponse(Object response) {
						handleResponse((EmptyResult) response);
					}

					@Override
					public void onFailure() {
						LogUtils.e("同步adjustAdId失败");
						// A failed post re-enters the polling loop, so the id is checked again and
						// re-sent three seconds later, with waitedMs still growing.
						waitForAdjustAdId();
					}

					public void handleResponse(EmptyResult response) {
						LogUtils.d("同步adjustAdId成功");
						PreferenceUtil.setBoolean("needUpdateAdjustAdId", false);
					}
				}, EmptyResult.class);

			}
		}, 3 * 1000);
	}

}
