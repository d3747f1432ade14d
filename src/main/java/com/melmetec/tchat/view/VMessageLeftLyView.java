/*
 * Lays out a received voice message in one row. The row has a voice bar whose minimum width grows
 * with the clip length, a duration label, a red unread dot, a small spinner, and name and size
 * labels that start hidden. setLoading shows the spinner and the size label together and remembers
 * the state, so later setSize calls keep the size label in step. startPlayAnimation posts a
 * runnable that toggles the bar's alpha every 300 ms while playing is set. stopPlayAnimation
 * clears the flag, removes pending posts and restores full opacity.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 收到的语音消息：语音条（宽度随时长）、时长、未读红点、下载中进度；播放时语音条文字闪动。
 */
public class VMessageLeftLyView extends LinearLayout {

	final TextView voiceBar;
	final TextView timeText;
	final TextView nameText;
	final TextView sizeText;
	final View unreadDot;
	final ProgressBar loadingView;
	private boolean loading;
	private boolean playing;
	/**
	 * Reposts itself only while playing is true, so clearing the flag ends the loop at its next
	 * run.
	 */
	private final Runnable blink = new Runnable() {
		@Override
		public void run() {
			if (playing) {
				// Alternates between 1.0 and 0.4; any alpha below 1 goes back to full.
				voiceBar.setAlpha(voiceBar.getAlpha() < 1f ? 1f : 0.4f);
				postDelayed(this, 300);
			}
		}
	};

	public VMessageLeftLyView(Context context) {
		this(context, null);
	}

	public VMessageLeftLyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		voiceBar = new TextView(context);
		voiceBar.setText("((·");
		voiceBar.setBackgroundColor(Color.WHITE);
		voiceBar.setPadding(dp(10), dp(8), dp(10), dp(8));
		addView(voiceBar);
		timeText = new TextView(context);
		timeText.setPadding(dp(4), 0, dp(4), 0);
		addView(timeText);
		unreadDot = new View(context);
		unreadDot.setBackgroundColor(Color.RED);
		unreadDot.setVisibility(GONE);
		addView(unreadDot, new LayoutParams(dp(8), dp(8)));
		loadingView = new ProgressBar(context);
		loadingView.setVisibility(GONE);
		addView(loadingView, new LayoutParams(dp(16), dp(16)));
		nameText = new TextView(context);
		nameText.setVisibility(GONE);
		addView(nameText);
		sizeText = new TextView(context);
		sizeText.setVisibility(GONE);
		addView(sizeText);
	}

	int dp(int v) {
		// Rounds to the nearest pixel; for example, 5dp at density 1.5 is 7.5, plus 0.5 gives 8.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 语音条宽度：60dp 起，每秒加 4dp，最多 200dp */
	static int barWidthDp(int seconds) {
		// Negative seconds count as 0. For example, 10 s gives 60+40 = 100dp, and 35 s or more
		// caps at 200dp.
		return Math.min(60 + Math.max(seconds, 0) * 4, 200);
	}

	public void setLeftRecodingWidth(int seconds) {
		// Sets a minimum rather than a fixed width, so longer text can still widen the bar.
		voiceBar.setMinWidth(dp(barWidthDp(seconds)));
	}

	public void setRecodingTime(String time) {
		timeText.setText(time);
	}

	public void setName(String name) {
		nameText.setText(name);
	}

	public void setSize(String size) {
		sizeText.setText(size);
		sizeText.setVisibility(loading ? VISIBLE : GONE);
	}

	public void setUnreadState(boolean unread) {
		unreadDot.setVisibility(unread ? VISIBLE : GONE);
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
		loadingView.setVisibility(loading ? VISIBLE : GONE);
		sizeText.setVisibility(loading ? VISIBLE : GONE);
	}

	public boolean isLoading() {
		return loading;
	}

	public void setOnButtonClickListener(OnClickListener listener) {
		voiceBar.setOnClickListener(listener);
	}

	public void setLongListener(OnLongClickListener listener) {
		voiceBar.setOnLongClickListener(listener);
	}

	public void startPlayAnimation() {
		// The guard stops a second call from posting another blink loop that would run alongside
		// the first.
		if (!playing) {
			playing = true;
			post(blink);
		}
	}

	public void stopPlayAnimation() {
		playing = false;
		removeCallbacks(blink);
		voiceBar.setAlpha(1f);
	}

	public boolean isPlaying() {
		return playing;
	}
}
