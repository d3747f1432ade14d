/*
 * Drives the video call panel. init binds the views, registers the panel as a VideoManager
 * listener and loads the title in the background when meetingName is empty. Manager events then
 * show or hide the panel and the local camera, start or stop the timer, slide the title bar, or
 * start member queries. The results of those queries come back through showMembers,
 * requestMemberVideo and cancelMemberVideo. One-to-one calls (groupId below zero) use a single
 * capture view; group calls use a VideoLayout of tagged capture views and an avatar list.
 */
package com.melmetec.tchats.video;

import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Chronometer;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.view.HorizontalListView;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.meeting.ECMeetingMember;
import com.yuntongxun.ecsdk.meeting.ECVideoMeetingMember;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;

import java.util.List;

public class VideoPanel implements View.OnClickListener, VideoEventListener {

	private final static String TAG = "VideoPanel";
	/**
	 * Set by the first EVENT_SHOW, so the camera choice and the binding of the SDK video view
	 * happen only once.
	 */
	private boolean initialized = false;
	private ECCaptureView singleCaptureView;
	VideoManager manager;
	VideoLayout videoLayout;
	TextView meetingNameView;
	Chronometer timer;
	private HorizontalListView avatarList;
	private RelativeLayout borderLayout;
	RelativeLayout titleLayout;
	View rootView;
	private boolean titleVisible = true;
	/**
	 * Updated by PanelLayoutListener after each layout. It is 0 before the first layout, so a
	 * toggle at that point slides nothing.
	 */
	int titleHeight;

	public VideoPanel(View rootView, VideoManager manager) {
		this.rootView = rootView;
		this.manager = manager;
	}

	public void init() {
		manager.addListener(this);
		this.avatarList = findView(R.id.avatars);

		this.avatarList.setAdapter(manager.avatarAdapter);
		videoLayout = findView(R.id.videos);
		meetingNameView = (TextView) findView(R.id.meeting_name);
		meetingNameView.setText(manager.meetingName);
		// An empty or null name starts TitleLoader, which later overwrites the text set just
		// above.
		if (TextUtils.isEmpty(manager.meetingName)) {
			loadTitle();
		}
		timer = findView(R.id.timer);
		findView(R.id.switch_camera).setOnClickListener(this);
		singleCaptureView = findView(R.id.single_ecview);
		borderLayout = findView(R.id.rl_border);
		titleLayout = findView(R.id.rl_title_and_time);
		// 非群组会议时隐藏成员头像列表
		if (manager.groupId < 0) {
			avatarList.setVisibility(View.GONE);

		} else {
			singleCaptureView.setVisibility(View.GONE);
			avatarList.setVisibility(View.VISIBLE);
		}

		bindLayoutListener();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findView(int id) {
		return (T) rootView.findViewById(id);
	}

	@Override
	public void onEvent(int event, Object data) {
		switch (event) {
		case EVENT_SHOW:
			rootView.setVisibility(View.VISIBLE);
			manager.localCaptureView.setVisibility(View.VISIBLE);
			// Runs only on the first show. Group meetings (groupId > 0) switch cameras when
			// the front one is not wanted; every other type, including 0, shows the single capture
			// view.
			if (!initialized) {
				if (manager.groupId > 0) {
					if (!manager.useFrontCamera) {
						manager.localCaptureView.switchCamera();
					}
				} else {
					singleCaptureView.setVisibility(View.VISIBLE);
				}
				initialized = true;
				manager.voipSetupManager
						.setVideoView(manager.localCaptureView);
			}
			// Applied on every show, not only the first, so a camera switch made through onClick
			// between shows is picked up.
			if (manager.useFrontCamera) {
				manager.localCaptureView.setCaptureParams(1,
						manager.localCaptureParams);
			} else {
				manager.localCaptureView.setCaptureParams(0,
						manager.remoteCaptureParams);
			}
			manager.localCaptureView.onResume();
			break;
		case EVENT_HIDE_PANEL:
			videoLayout.removeAllViews();
			break;
		case EVENT_HIDE:
		case EVENT_DISMISS:
		case EVENT_CLOSE:
			if (manager.groupId < 0) {
				singleCaptureView.setVisibility(View.GONE);
			}

			rootView.setVisibility(View.GONE);
			manager.localCaptureView.setVisibility(View.GONE);
			break;
		case EVENT_QUERY_MEMBERS:
		case EVENT_REFRESH_MEMBERS:
			// Both events run the same query; MeetingMembersQueryListener handles the result
			// asynchronously.
			manager.meetingManager.queryMeetingMembersByType(
					manager.meetingId,
					ECMeetingManager.ECMeetingType.MEETING_MULTI_VIDEO,
					new MeetingMembersQueryListener(this));
			break;
		case EVENT_ADD_VIDEOS:
			// data must be a String array of member numbers; the tagged view for each number is
			// removed from the layout.
			String[] numbers = (String[]) data;
			for (int i = 0; i < numbers.length; i++) {
				videoLayout.removeViewByTag(numbers[i]);
			}
			break;
		case EVENT_START_TIMER:
			// Chronometer measures its base against SystemClock.elapsedRealtime, so
			// meetingStartTime must come from that clock.
			timer.setBase(manager.meetingStartTime);
			timer.start();
			break;
		case EVENT_STOP_TIMER:
			timer.stop();
			break;
		case EVENT_TOGGLE_TITLE:
			toggleTitleBar();
		default:
			break;
		}
	}

	private void toggleTitleBar() {
		// Every animation starts from the title's current translation. Hiding moves the title and
		// avatar list up by titleHeight and the border by 10 pixels less; for example, a
		// titleHeight of 120 moves the border to -110. Showing returns all three to 0.
		// titleVisible flips at once, so a quick second toggle reverses from the mid-slide
		// position.
		float yTranslation = titleLayout.getTranslationY();
		if (titleVisible) {
			ObjectAnimator action = ObjectAnimator.ofFloat(titleLayout,
					"translationY", new float[] { yTranslation,
							-titleHeight });
			ObjectAnimator avatarListAction = ObjectAnimator.ofFloat(avatarList,
					"translationY",
					new float[] { yTranslation, -titleHeight });
			ObjectAnimator borderAction = ObjectAnimator.ofFloat(borderLayout,
					"translationY", new float[] { yTranslation,
							-titleHeight + 10 });
			borderAction.setDuration(100);
			action.setDuration(100);
			action.addListener(new ThrottleTimerTask(this));
			avatarListAction.setDuration(100);
			action.start();
			avatarListAction.start();
			borderAction.start();
			titleVisible = false;
		} else {
			ObjectAnimator action = ObjectAnimator.ofFloat(titleLayout,
					"translationY", new float[] { yTranslation, 0 });
			ObjectAnimator avatarListAction = ObjectAnimator.ofFloat(avatarList, "translationY",
					new float[] { yTranslation, 0 });
			ObjectAnimator borderAction = ObjectAnimator.ofFloat(borderLayout, "translationY",
					new float[] { yTranslation, 0 });
			action.setDuration(100);
			borderAction.setDuration(100);
			action.addListener(new NoNetRetryListener(this));
			avatarListAction.setDuration(100);
			action.start();
			avatarListAction.start();
			borderAction.start();
			titleVisible = true;
		}
	}

	protected void showMembers(List<ECMeetingMember> list) {
		// Only lists of size 0 or 2 get past these checks. A size of 1, or more than 2, returns
		// early, and an empty list loops over nothing.
		if (list.size() > 2) {
			return;
		}
		if (list.size() == 1) {
			return;
		}
		if (!manager.videoEnabled) {
			return;
		}
		for (ECMeetingMember member : list) {
			ECVideoMeetingMember videoMember = (ECVideoMeetingMember) member;
			if (videoMember.isMobile()) {
				continue;
			}
			if (TextUtils.equals(manager.selfNumber, videoMember.getNumber())) {
				continue;
			}
			// A publishing member gets the single view drawn on top. A non-publishing member has
			// the last frame cleared from the surface, and the view and its border are hidden.
			if (videoMember.isPublish()) {
				borderLayout.setVisibility(View.VISIBLE);
				singleCaptureView.setVisibility(View.VISIBLE);
				singleCaptureView.setZOrderOnTop(true);
				requestMemberVideo(videoMember, singleCaptureView);
			} else {
				clearSurface(singleCaptureView);
				singleCaptureView.setVisibility(View.GONE);
				borderLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Mobile members are skipped here as well, so callers need not filter them. The stream is
	 * bound to the given surface using the member's ip and port.
	 */
	void requestMemberVideo(ECVideoMeetingMember videoMember,
			SurfaceView captureView) {
		if (videoMember.isMobile()) {
			return;
		}
		manager.meetingManager.requestMemberVideoInVideoMeeting(
				manager.meetingId, "", videoMember.getNumber(), captureView,
				videoMember.getIp(), videoMember.getPort(),
				new VideoFrameChangedListener(this));
	}

	void cancelMemberVideo(ECVideoMeetingMember videoMember) {
		manager.meetingManager.cancelRequestMemberVideoInVideoMeeting(
				manager.meetingId, "", videoMember.getNumber(),
				new CancelVideoFrameListener(this));
	}

	/**
	 * Paints the surface with CLEAR to wipe the last remote frame. lockCanvas returns null when
	 * the surface is not ready, and then nothing is drawn.
	 */
	private void clearSurface(SurfaceView captureView) {
		if (captureView != null) {
			Paint paint = new Paint();
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

			Canvas canvas = captureView.getHolder().lockCanvas();
			if (canvas != null) {
				canvas.drawPaint(paint);
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
				captureView.getHolder().unlockCanvasAndPost(canvas);
				captureView.invalidate();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_camera:
			if (manager.localCaptureView != null) {
				// The flag is toggled only when the view exists, so it stays in step with the
				// camera in use; EVENT_SHOW reads it to choose the capture parameters.
				manager.localCaptureView.switchCamera();
				manager.useFrontCamera = !manager.useFrontCamera;
			}
			break;
		}
	}

	private void bindLayoutListener() {
		ViewTreeObserver vto2 = titleLayout.getViewTreeObserver();
		vto2.addOnGlobalLayoutListener(new PanelLayoutListener(this));
	}

	private void loadTitle() {
		// taskExecutor must be set on the manager before init runs; TitleLoader posts its result
		// back with runOnUiThread.
		manager.taskExecutor.postTask(new TitleLoader(this));
	}
}
