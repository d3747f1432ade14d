/*
 * A right-aligned horizontal row for a sent voice message holds a resend icon, a spinner, the
 * duration text and the voice bar, whose minimum width grows with the recording length. Callers
 * toggle the icon and spinner by state. While playing, a Runnable posted on this view pulses the
 * bar until stopPlayAnimation or resetVoiceView removes it.
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 发出的语音消息：发送失败时的重发按钮、发送中进度、时长、语音条（宽度随时长）；播放时语音条文字闪动。
 */
public class VMessageRightLyView extends LinearLayout {

	public final ImageView resendButton;
	final ProgressBar loadingView;
	final TextView timeText;
	final TextView voiceBar;
	private boolean playing;
	/**
	 * Each run flips the bar's alpha between 1 and 0.4 and reposts itself 300 ms later, giving 1,
	 * 0.4, 1 and so on while playing is true. The first run after playing turns false ends the
	 * chain.
	 */
	private final Runnable blink = new Runnable() {
		@Override
		public void run() {
			if (playing) {
				voiceBar.setAlpha(voiceBar.getAlpha() < 1f ? 1f : 0.4f);
				postDelayed(this, 300);
			}
		}
	};

	public VMessageRightLyView(Context context) {
		this(context, null);
	}

	public VMessageRightLyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		resendButton = new ImageView(context);
		resendButton.setImageResource(android.R.drawable.ic_dialog_alert);
		resendButton.setVisibility(GONE);
		addView(resendButton, new LayoutParams(size, size));
		loadingView = new ProgressBar(context);
		loadingView.setVisibility(GONE);
		addView(loadingView, new LayoutParams(size, size));
		timeText = new TextView(context);
		addView(timeText);
		voiceBar = new TextView(context);
		voiceBar.setText("·))");
		voiceBar.setGravity(Gravity.RIGHT);
		voiceBar.setBackgroundColor(Color.rgb(0x9E, 0xEA, 0x6A));
		voiceBar.setPadding(size / 2, size / 2, size / 2, size / 2);
		addView(voiceBar);
	}

	public void setRightRecodingWidth(int seconds) {
		// The value from VMessageLeftLyView.barWidthDp is multiplied by density to get pixels, and
		// it is only a minimum, so wider text can still widen the bar.
		voiceBar.setMinWidth((int) (VMessageLeftLyView.barWidthDp(seconds) * getResources().getDisplayMetrics().density));
	}

	public void setRecodingTime(String time) {
		timeText.setText(time);
	}

	/** 发送失败时显示重发按钮 */
	public void setSendState(boolean failed) {
		resendButton.setVisibility(failed ? VISIBLE : GONE);
	}

	public void setLoading(boolean loading) {
		loadingView.setVisibility(loading ? VISIBLE : GONE);
	}

	public void setLongListener(OnLongClickListener listener) {
		voiceBar.setOnLongClickListener(listener);
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		voiceBar.setOnClickListener(listener);
	}

	public void startPlayAnimation() {
		// The guard keeps a second call from posting an overlapping blink chain.
		if (!playing) {
			playing = true;
			post(blink);
		}
	}

	public void stopPlayAnimation() {
		playing = false;
		// Removing the pending callback and resetting alpha to 1 leaves the bar fully opaque even
		// if it stopped mid-fade.
		removeCallbacks(blink);
		voiceBar.setAlpha(1f);
	}

	/** 播放结束：停动画、去掉进度 */
	public void resetVoiceView() {
		stopPlayAnimation();
		setLoading(false);
	}
}
