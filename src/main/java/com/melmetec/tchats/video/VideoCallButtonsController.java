/*
 * Drives the call control panel of the video meeting screen: button clicks become calls on the
 * VideoManager session and its SDK managers, and session events arriving through onEvent switch
 * the panel's button layout, icon set and button states. start() must run once the root view
 * contains the buttons; it binds them, registers this controller as a session listener, and adds a
 * global layout listener. The controller keeps almost no state of its own and instead reads and
 * writes session fields such as micMuted, memberList, eventState and groupId. Layouts are picked
 * by state numbers 1 to 3 in setButtonsForState, and icon sets by state 1 or 8 versus 2 in
 * setIconsForState.
 */
package com.melmetec.tchats.video;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melmetec.tchat.message.bean.CommonUserInfo;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchat.util.ToastUtils;
import com.melmetec.tchats.App;
import com.melmetec.tchats.SelectContactWithOrgListActivity;
import com.melmetec.tchats.video.bean.VideoMember;
import com.galretro.yunkangservice.R;
import com.yuntongxun.ecsdk.ECMeetingManager;
import com.yuntongxun.ecsdk.ECMeetingManager.ECMeetingType;
import com.yuntongxun.ecsdk.ECMeetingManager.ECSpeakListenType;
import com.yuntongxun.ecsdk.ECVoipAccount;

import java.util.ArrayList;
import java.util.List;

public class VideoCallButtonsController implements View.OnClickListener,
        VideoEventListener {
    /**
     * Layout states for setButtonsForState; callers use the names, while the switch cases write
     * the same values as differences (5 - 4 is 1, 7 - 5 is 2, 7 - 4 is 3).
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_INCOMING = 1;
    private static final int STATE_OUTGOING = 2;
    private static final int STATE_ONGOING = 3;

    /**
     * Panel root: every button is looked up from it, and onEvent changes its visibility and
     * background.
     */
    View rootView;

    /**
     * Cleared when a camera toggle starts and set to true again by events 5, 6 and 9, which report
     * that the camera change has finished.
     */
    boolean cameraSwitching = false;

    /**
     * Mirrors the panel's visibility for event 41; it starts true, so the first event 41 hides the
     * panel.
     */
    private boolean panelVisible = true;

    private TextView btnHangUp;
    private TextView btnAccept;
    private TextView btnSilent;
    private TextView btnCamera;
    private TextView btnVoiceManager;
    private TextView btnInvite;
    private TextView btnPackUp;
    private TextView btnSinglePickUp;

    /**
     * Shared call session that supplies the SDK managers, the task executor, the activity
     * reference and the call state this controller reads and writes.
     */
    VideoManager session;

    /**
     * One listener instance is reused for every per-member speak setting request sent by
     * setMembersSpeakListen.
     */
    final ECMeetingManager.OnSetMemberSpeakListenListener speakListenListener = new SpeakSettingListener(
            this);

    /**
     * Only stores the references; views are looked up and listeners registered in start().
     */
    public VideoCallButtonsController(View rootView, VideoManager session) {
        this.rootView = rootView;
        this.session = session;
    }

    /**
     * Views are bound before the controller registers with the session, so an event delivered
     * after addListener already finds every button set.
     */
    public void start() {
        bindViews();
        session.addListener(this);
        observeLayout();
    }

    private void observeLayout() {
        // Each call adds a new LayoutHeightListener holding this controller; nothing here removes
        // it, so calling start() twice registers two.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new LayoutHeightListener(this));
    }

    /**
     * Loudspeaker button; bindViews puts it in the selected state before any tap.
     */
    TextView btnLoudspeaker;

    /**
     * Reads session.isIncoming and session.groupId, so both must be set before start().
     */
    private void bindViews() {
        btnSilent = findView(R.id.btn_silent);
        btnSilent.setOnClickListener(this);

        btnCamera = findView(R.id.btn_camera);
        btnCamera.setOnClickListener(this);

        btnLoudspeaker = findView(R.id.btn_loudspeaker);
        btnLoudspeaker.setSelected(true);
        btnLoudspeaker.setOnClickListener(this);

        btnVoiceManager = findView(R.id.btn_voice_manager);
        btnVoiceManager.setOnClickListener(this);

        btnAccept = findView(R.id.btn_accept);
        btnAccept.setOnClickListener(this);

        btnInvite = findView(R.id.btn_invite);
        btnInvite.setOnClickListener(this);

        btnPackUp = findView(R.id.btn_pack_up);

        btnHangUp = findView(R.id.btn_hang_up);

        btnSinglePickUp = findView(R.id.btn_single_pick_up);

        // With isIncoming set, invite and the speaker manager start disabled. Only event 17
        // re-enables the speaker manager.
        if (session.isIncoming) {
            btnInvite.setEnabled(false);
            btnVoiceManager.setEnabled(false);
        }

        // A negative groupId together with isIncoming shows the accept/hang-up layout from the
        // start.
        if (session.isIncoming && session.groupId < 0) {
            setButtonsForState(STATE_INCOMING);
        }

        // These three listeners are attached after the state checks; setButtonsForState only
        // changes visibility and text, so attaching them later does not change their behavior.
        btnSinglePickUp.setOnClickListener(this);
        btnHangUp.setOnClickListener(this);
        btnPackUp.setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int viewId) {
        return (T) rootView.findViewById(viewId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_silent:
            // Ignored unless a call is active. The new mute state is also copied into
            // session.micMuted, which event 22 reads to restore this button's selection.
            if (session.taskExecutor.isSdkReady()) {
                // The toggle reads the SDK's current mute state rather than the button's, so each
                // tap brings the button and micMuted back in line with the SDK.
                boolean status = session.voipSetupManager.getMuteStatus();
                if (status) {
                    session.voipSetupManager.setMute(false);
                    btnSilent.setSelected(false);
                    session.micMuted = false;
                } else {
                    session.voipSetupManager.setMute(true);
                    btnSilent.setSelected(true);
                    session.micMuted = true;
                }
            }
            break;

        case R.id.btn_camera:
            // The toggle is requested first and the button disabled until event 5, 6 or 9
            // re-enables it, which blocks repeat taps while the change is pending.
            session.taskExecutor.togglePublishSelfVideo();

            btnCamera.setEnabled(false);

            // The dialog text follows session.videoEnabled before the toggle: false shows the
            // opening-video message, true the closing-video one.
            if (!session.videoEnabled) {
                session.activityRef.get().showCanceableLoadingDlg(
                        "正在打开视频，请稍候…", false);
            } else {
                session.activityRef.get().showCanceableLoadingDlg(
                        "正在关闭视频，请稍候…", false);
            }
            cameraSwitching = false;

            // SlowNetworkRunnable is posted to the main handler for 10,000 ms (1000 * 10) later,
            // whether or not a camera event arrives in the meantime.
            App.mainHandler.postDelayed(new SlowNetworkRunnable(this),
                    1000 * 10);
            break;

        case R.id.btn_loudspeaker:
            if (session.taskExecutor.isSdkReady()) {
                // The current speaker state is read here and handed to LoudSpeakerRunnable, which
                // is posted to the session's task executor.
                boolean speaker = session.voipSetupManager
                        .getLoudSpeakerStatus();
                session.taskExecutor.postTask(new LoudSpeakerRunnable(this, speaker));
            }
            break;

        case R.id.btn_voice_manager:
            openSpeakerManager();
            break;

        case R.id.btn_single_pick_up:
        case R.id.btn_pack_up:
            // Both minimize buttons need overlay permission; without it a toast is shown and the
            // click ends there.
            if (!DensityUtil.canDrawOverlays(session.activityRef.get())) {
                ToastUtils.show(session.activityRef.get(),
                        "没有悬浮窗权限，请打开权限并重启程序再试", Toast.LENGTH_SHORT);
                break;
            }

            // With floatService null the click ends after the permission check and the activity
            // stays open.
            if (session.floatService != null) {
                // Zero means not yet recorded: the first minimize stores
                // SystemClock.elapsedRealtime(), which wall-clock changes do not affect, and later
                // minimizes keep that value.
                if (session.meetingStartTime == 0) {
                    session.meetingStartTime = SystemClock.elapsedRealtime();
                }
                // eventState 2 gets the small video window and 1 or 8 the voice window; any other
                // state shows no window but still runs the steps below.
                if (session.eventState == 2) {
                    session.floatService.showSmallWindow();
                } else if (session.eventState == 1
                                || session.eventState == 8) {
                    session.floatService.showVoiceWindow();
                }

                if (session.cameraEnabled) {
                    session.cameraEnabled = false;
                }

                // In every eventState, cameraEnabled is cleared, session.muted set and local
                // capture stopped before any finish call.
                session.muted = true;
                session.localCaptureView.setNeedCapture(false);

                // The activity finishes only for eventState 1, 2 or 8, with a fade for 2 and a
                // push-right for 1 or 8; any other state leaves it open.
                if (session.eventState == 2) {
                    session.activityRef.get().finish();
                    session.activityRef.get().overridePendingTransition(
                            R.anim.fade_alpha_out,
                            R.anim.fade_alpha_out);
                } else if (session.eventState == 1
                        || session.eventState == 8) {
                    session.activityRef.get().finish();
                    session.activityRef.get().overridePendingTransition(
                            R.anim.push_right_out,
                            R.anim.push_right_out);
                }

            }
            break;

        case R.id.btn_invite:
            openInviteContacts();
            break;

        case R.id.btn_hang_up:
            // A visible accept button means the call was never answered, so hang-up rejects it on
            // the executor and closes the screen; otherwise event 13 is posted and the executor
            // released.
            if (btnAccept.getVisibility() == View.VISIBLE) {
                session.taskExecutor.postTask(new RejectCallRunnable(this));
                session.activityRef.get().finish();
            } else {
                session.postEvent(13);
                session.taskExecutor.release();
            }
            break;

        case R.id.btn_accept:
            // Accept is disabled right after the request so a second tap cannot send another
            // acceptCall for the same sessionId.
            session.voipCallManager.acceptCall(session.sessionId);
            btnAccept.setEnabled(false);
            break;
        }
    }

    private void openSpeakerManager() {
        Intent intent = new Intent(session.activityRef.get(),
                VideoSpeakManagerActivity.class);
        Bundle bundle = new Bundle();
        // The cast requires session.memberList to be an ArrayList. Any other List type throws
        // ClassCastException here.
        bundle.putSerializable("video_list",
                (ArrayList) session.memberList);
        intent.putExtras(bundle);
        // The request code is 201 (200 + 1), under which the activity receives the speaker
        // manager's result.
        session.activityRef.get().startActivityForResult(intent,
                200 + 1);
    }

    private void openInviteContacts() {
        Intent intent = new Intent(session.activityRef.get(),
                SelectContactWithOrgListActivity.class);
        intent.putExtra("communicate", false);
        Bundle bundle = new Bundle();
        bundle.putSerializable("flag_alread_selected_voipnum_list",
                (ArrayList) session.memberList);
        intent.putExtras(bundle);
        // from_key is 10 (1 + 9). groupId is passed as the group id extra.
        intent.putExtra("from_key", 1 + 9);
        intent.putExtra("meeting_for_select_members_groupid",
                session.groupId);
        session.activityRef.get().startActivityForResult(intent,
                NewVideoActivity.REQUEST_ADD_USERS);
    }

    @Override
    public void onEvent(int eventId, Object param) {
        final NewVideoActivity context = session.activityRef.get();
        switch (eventId) {
        // Events 0, 1 and 8 show a transparent panel over the image background and apply the
        // default icon set (5 - 4 is 1).
        case 0:
        case 1:
        case 8:
            rootView.setBackgroundColor(Color.TRANSPARENT);
            rootView.setVisibility(View.VISIBLE);
            session.rootView.setBackgroundResource(R.drawable.image_bg);
            setIconsForState(5 - 4);
            break;

        // Event 2 darkens the panel with ARGB 0x88000000, black at alpha 0x88 (136 of 255), over a
        // black screen background, and applies the alternate icon set.
        case 2:
            rootView.setVisibility(View.VISIBLE);
            rootView.setBackgroundColor(0x88000000);
            session.rootView.setBackgroundColor(Color.BLACK);
            setIconsForState(STATE_OUTGOING);
            break;

        // Events 5 and 6 finish a camera toggle: the button is re-enabled, its selection set
        // (selected for 5, cleared for 6) and the loading dialog closed.
        case 5:
            cameraSwitching = true;
            btnCamera.setEnabled(true);
            btnCamera.setSelected(true);
            context.closeDlgs();
            break;

        case 6:
            btnCamera.setEnabled(true);
            btnCamera.setSelected(false);
            cameraSwitching = true;
            context.closeDlgs();
            break;

        // Event 9 also re-enables the camera button and closes the dialog, but leaves the button's
        // selection unchanged.
        case 9:
            btnCamera.setEnabled(true);
            session.activityRef.get().closeDlgs();
            cameraSwitching = true;
            break;

        case 17:
            btnVoiceManager.setEnabled(true);
            break;

        // Event 21 merges session.selectedContacts into the member list first, then invites the
        // same list through the executor.
        case 21:
            List<CommonUserInfo> onlines = session.selectedContacts;
            addMembers(onlines);
            session.taskExecutor.inviteUsers(onlines);
            break;

        case 22:
            // Restores the mute button from micMuted, the value the silent-button click writes
            // after each toggle.
            btnSilent.setSelected(session.micMuted);
            // A joined meeting (groupId >= 0) without isIncoming gets the full ongoing layout.
            // Otherwise the outgoing layout is used, and accept is hidden when isIncoming.
            if (session.groupId >= 0 && !session.isIncoming) {
                setButtonsForState(STATE_ONGOING);
                break;
            }
            setButtonsForState(STATE_OUTGOING);
            if (session.isIncoming) {
                btnAccept.setVisibility(View.GONE);
            }
            break;

        // Event 25 refreshes the member adapters and then sends each entry of session.speakers to
        // the meeting manager as a speak setting.
        case 25:
            session.taskExecutor.notifyAdapters();
            setMembersSpeakListen(session.speakers);
            break;

        // Event 41 toggles the panel, so two such events return it to the visibility it had
        // before.
        case 41:
            if (panelVisible) {
                rootView.setVisibility(View.GONE);
                panelVisible = false;
            } else {
                rootView.setVisibility(View.VISIBLE);
                panelVisible = true;
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sends one setMemberSpeakListen request per member, all with the session's meetingId, the
     * MEETING_MULTI_VOICE type and the shared listener; an empty list sends nothing.
     */
    private void setMembersSpeakListen(List<VideoMember> members) {
        for (VideoMember videoMember : members) {
            ECVoipAccount account = new ECVoipAccount();
            // VoIP members are addressed by display number and mobile members by phone number,
            // with isVoip set to match.
            account.setIsVoip(!videoMember.isMobile());

            if (!videoMember.isMobile()) {
                account.setAccount(videoMember.getDisplayNumber());
            } else {
                account.setAccount(videoMember.getPhoneNum());
            }

            ECSpeakListenType type = ECSpeakListenType.MUTE_ON;

            // Muted members are sent MUTE_ON and all others MUTE_OFF.
            if (videoMember.isMuted()) {
                type = ECSpeakListenType.MUTE_ON;
            } else {
                type = ECSpeakListenType.MUTE_OFF;
            }
            session.meetingManager.setMemberSpeakListen(account, type,
                    session.meetingId, ECMeetingType.MEETING_MULTI_VOICE,
                    speakListenListener);
        }
    }

    /**
     * Merges contacts into session.memberList by VoIP number. A known member is updated in
     * place; an unknown one is appended.
     */
    private List<VideoMember> addMembers(
            List<CommonUserInfo> onlines) {
        for (CommonUserInfo user : onlines) {
            String voipNumber = user.getVoipNumber();
            // The lookup goes through the task executor; a null result appends a new member
            // holding only the VoIP number, which the lines below fill in.
            VideoMember videoMember = session.taskExecutor
                    .findMemberByVoipNumber(voipNumber);
            if (null == videoMember) {
                videoMember = new VideoMember();
                videoMember.setVoipNum(voipNumber);
                session.memberList.add(videoMember);
            }
            videoMember.setPhoneNum(user.getuPhone());
            videoMember.setImageUrl(user.getHeadimg());// 设置个人头像URL
            // The nickname is the remark when it is non-empty and the user name otherwise, e.g. an
            // empty remark shows the user name.
            videoMember.setNickName(TextUtils.isEmpty(user.getRemark()) ? user
                    .getuName() : user.getRemark());
            videoMember.setVoipNum(user.getVoipNumber());
            videoMember.setUserId(user.getUAId());
            videoMember.setMstpId(user.getMstpId());

            // The contact's mstp id is passed to removeConfirmedMember on each merge, whether the
            // member was new or already present.
            session.taskExecutor.removeConfirmedMember(user
                    .getMstpId());
            // Each merged member is reset to type 1, not flagged, not mobile and not muted,
            // overwriting any earlier values an existing member had.
            videoMember.setType(1);
            videoMember.setFlagged(false);
            videoMember.setMobile(false);
            videoMember.setMuted(false);

            // Adapters are notified inside the loop, once per contact, so merging 3 contacts
            // triggers 3 notifications.
            session.taskExecutor.notifyAdapters();
        }
        // The session's own list is returned, the same object the loop appended to.
        return session.memberList;
    }

    /**
     * Only changes visibility and text; a state other than 1, 2 or 3 leaves every button as it is.
     */
    private void setButtonsForState(int state) {
        switch (state) {
        // State 1 shows accept and loads the accept and hang-up labels from resources; the
        // visibility of the other buttons is not touched.
        case 5 - 4:
            btnAccept.setVisibility(View.VISIBLE);
            btnAccept.setText(session.activityRef.get().getResources()
                    .getString(R.string.video_accept));
            btnHangUp.setText(session.activityRef.get().getResources()
                    .getString(R.string.video_hang_up));
            break;

        // State 2 clears the hang-up label, hides the speaker manager and shows single pick-up;
        // invite, pack-up and accept keep their current visibility.
        case 7 - 5:
            btnHangUp.setText("");
            btnSilent.setVisibility(View.VISIBLE);
            btnCamera.setVisibility(View.VISIBLE);
            btnLoudspeaker.setVisibility(View.VISIBLE);
            btnVoiceManager.setVisibility(View.GONE);
            btnSinglePickUp.setVisibility(View.VISIBLE);
            break;

        // State 3 shows every control except accept, which is hidden, and single pick-up, which is
        // left unchanged.
        case 7 - 4:
            btnHangUp.setText("");
            btnSilent.setVisibility(View.VISIBLE);
            btnCamera.setVisibility(View.VISIBLE);
            btnLoudspeaker.setVisibility(View.VISIBLE);
            btnVoiceManager.setVisibility(View.VISIBLE);
            btnPackUp.setVisibility(View.VISIBLE);
            btnInvite.setVisibility(View.VISIBLE);
            btnAccept.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Each case loads six drawables, gives each bounds equal to its minimum size because
     * setCompoundDrawables draws with the bounds already set, and applies them as top icons with a
     * matching text color; other states change nothing.
     */
    private void setIconsForState(int state) {
        switch (state) {
        case 5 - 4:
        // States 1 and 8 use the default selector set; state 8 shares the code for state 1.
        case 12 - 4: {
            Drawable iconVoice = session.activityRef.get().getResources()
                    .getDrawable(R.drawable.selector_video_icon_mute);
            iconVoice.setBounds(0, 0, iconVoice.getMinimumWidth(),
                    iconVoice.getMinimumHeight());
            Drawable iconCamera = session.activityRef.get().getResources()
                    .getDrawable(R.drawable.selector_video_icon_camera);
            iconCamera.setBounds(0, 0, iconCamera.getMinimumWidth(),
                    iconCamera.getMinimumHeight());
            Drawable iconLoudspeaker = session.activityRef.get().getResources()
                    .getDrawable(R.drawable.selector_video_icon_speaker);
            iconLoudspeaker.setBounds(0, 0, iconLoudspeaker.getMinimumWidth(),
                    iconLoudspeaker.getMinimumHeight());
            Drawable iconVoiceManager = session.activityRef.get()
                    .getResources()
                    .getDrawable(R.drawable.selector_video_icon_manage);
            iconVoiceManager.setBounds(0, 0,
                    iconVoiceManager.getMinimumWidth(),
                    iconVoiceManager.getMinimumHeight());
            Drawable iconPackUp = session.activityRef.get().getResources()
                    .getDrawable(R.drawable.selector_video_icon_packup);
            iconPackUp.setBounds(0, 0, iconPackUp.getMinimumWidth(),
                    iconPackUp.getMinimumHeight());
            Drawable iconInvite = session.activityRef.get().getResources()
                    .getDrawable(R.drawable.selector_video_icon_invitation);
            iconInvite.setBounds(0, 0, iconInvite.getMinimumWidth(),
                    iconInvite.getMinimumHeight());
            btnSilent.setCompoundDrawables(null, iconVoice, null, null);
            btnSilent.setTextColor(session.activityRef.get().getResources()
                    .getColorStateList(R.color.selector_video_text_color));
            btnCamera.setCompoundDrawables(null, iconCamera, null, null);
            btnCamera.setTextColor(session.activityRef.get().getResources()
                    .getColorStateList(R.color.selector_video_text_color));
            btnLoudspeaker.setCompoundDrawables(null, iconLoudspeaker, null,
                    null);
            btnLoudspeaker.setTextColor(session.activityRef.get()
                    .getResources()
                    .getColorStateList(R.color.selector_video_text_color));
            btnVoiceManager.setCompoundDrawables(null, iconVoiceManager, null,
                    null);
            btnVoiceManager.setTextColor(session.activityRef.get()
                    .getResources()
                    .getColorStateList(R.color.selector_video_text_color));
            btnPackUp.setCompoundDrawables(null, iconPackUp, null, null);
            btnPackUp.setTextColor(session.activityRef.get()
                    .getResources()
                    .getColorStateList(R.color.selector_video_text_color));
            btnInvite.setCompoundDrawables(null, iconInvite, null, null);
            btnInvite.setTextColor(session.activityRef.get()
                    .getResources()
                    .getColorStateList(R.color.selector_video_text_color));
            btnSinglePickUp
                    .setTextColor(session.activityRef
                            .get()
                            .getResources()
                            .getColorStateList(R.color.selector_video_text_color));
            // Single pick-up reuses the pack-up drawable instance as its icon.
            btnSinglePickUp.setCompoundDrawables(null, iconPackUp, null, null);
        }
            break;

        // State 2 uses the alternate selector and text color set, with the same mapping of buttons
        // to icons as the default set.
        case 7 - 5:
            Drawable iconVoice = session.activityRef.get().getResources()
                    .getDrawable(R.drawable.selector_video_changed_icon_mute);
            iconVoice.setBounds(0, 0, iconVoice.getMinimumWidth(),
                    iconVoice.getMinimumHeight());
            Drawable iconCamera = session.activityRef.get().getResources()
                    .getDrawable(R.drawable.selector_video_changed_icon_camera);
            iconCamera.setBounds(0, 0, iconCamera.getMinimumWidth(),
                    iconCamera.getMinimumHeight());
            Drawable iconLoudspeaker = session.activityRef.get().getResources()
                    .getDrawable(R.drawable.selector_video_changed_icon_speaker);
            iconLoudspeaker.setBounds(0, 0, iconLoudspeaker.getMinimumWidth(),
                    iconLoudspeaker.getMinimumHeight());
            Drawable iconVoiceManager = session.activityRef.get()
                    .getResources()
                    .getDrawable(R.drawable.selector_video_changed_icon_manage);
            iconVoiceManager.setBounds(0, 0,
                    iconVoiceManager.getMinimumWidth(),
                    iconVoiceManager.getMinimumHeight());
            Drawable iconPackUp = session.activityRef.get().getResources()
                    .getDrawable(R.drawable.selector_video_changed_icon_packup);
            iconPackUp.setBounds(0, 0, iconPackUp.getMinimumWidth(),
                    iconPackUp.getMinimumHeight());
            Drawable iconInvite = session.activityRef.get()
                    .getResources()
                    .getDrawable(
                            R.drawable.selector_video_changed_icon_invitation);
            iconInvite.setBounds(0, 0, iconInvite.getMinimumWidth(),
                    iconInvite.getMinimumHeight());
            btnSilent.setCompoundDrawables(null, iconVoice, null, null);
            btnSilent.setTextColor(session.activityRef.get().getResources()
                    .getColorStateList(
                            R.color.selector_video_changed_text_color));
            btnCamera.setCompoundDrawables(null, iconCamera, null, null);
            btnCamera.setTextColor(session.activityRef.get().getResources()
                    .getColorStateList(
                            R.color.selector_video_changed_text_color));
            btnLoudspeaker.setCompoundDrawables(null, iconLoudspeaker, null,
                    null);
            btnLoudspeaker.setTextColor(session.activityRef.get()
                    .getResources()
                    .getColorStateList(
                            R.color.selector_video_changed_text_color));
            btnVoiceManager.setCompoundDrawables(null, iconVoiceManager, null,
                    null);
            btnVoiceManager.setTextColor(session.activityRef.get()
                    .getResources()
                    .getColorStateList(
                            R.color.selector_video_changed_text_color));
            btnPackUp.setCompoundDrawables(null, iconPackUp, null, null);
            btnPackUp.setTextColor(session.activityRef.get().getResources()
                    .getColorStateList(
                            R.color.selector_video_changed_text_color));
            btnInvite.setCompoundDrawables(null, iconInvite, null, null);
            btnInvite.setTextColor(session.activityRef.get()
                    .getResources()
                    .getColorStateList(
                            R.color.selector_video_changed_text_color));
            btnSinglePickUp
                    .setCompoundDrawables(null, iconPackUp, null, null);
            btnSinglePickUp.setTextColor(session.activityRef.get()
                    .getResources()
                    .getColorStateList(
                            R.color.selector_video_changed_text_color));
            break;
        }
    }
}
