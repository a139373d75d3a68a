/*
 * Answers pull gestures by posting delayed messages to a Handler bound to the calling thread's
 * Looper, so it must run on a thread that has one. A pull-down refresh closes itself with
 * refreshFinish(0) after 5000 * 2 = 10000 ms.
 */
package com.briverex.hljzwt.ui;

import android.os.Handler;
import android.os.Message;

public class MyListener implements PullToRefreshLayout.OnRefreshListener {

	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				pullToRefreshLayout.refreshFinish(0);
			}
		}.sendEmptyMessageDelayed(0, 5000 * 2);

	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		}.sendEmptyMessageDelayed(0, 2000 * 1);
	}

}
