/*
 * Lists the other meeting members whose speaking can be controlled and lets each be toggled by a
 * tap or all be changed through a popup. The intent's serialized list is copied, types 1, 3, 4 and
 * 5 and the current user are dropped, and each remaining member's mute flag is kept by display
 * number to choose the bulk button text. A tap flips one flag, publishes that member to
 * ObservableManager with mode 0, sends a local broadcast and shows a loading dialog. onChanged
 * then closes the dialog and rebuilds the list from ObservableManager. The activity listens from
 * onCreate until onDestroy and finishes when update finds no network.
 */
package com.melmetec.tchats.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.melmetec.tchat.observable.ChangeListener;
import com.melmetec.tchat.observable.ObservableManager;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.view.PopupManager;
import com.melmetec.tchats.App;
import com.melmetec.tchats.BaseActivity;
import com.melmetec.tchats.video.bean.VideoMember;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class VideoSpeakManagerActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,ChangeListener{

	private static final String TAG ="VideoSpeakManagerActivity";
	private ListView listView;
	private Button speakButton;
	private Button backButton;
	/**
	 * -1 when every tracked member is muted, 1 when none is or no member is tracked, and 0 for a
	 * mix.
	 */
	int speakState;
	public static final int STATE_ALL_SPEAKING = -1;
	public static final int STATE_NONE_SPEAKING =1;
	String speakButtonText;
	SpeakAdapter adapter;
	public static final String EXTRA_VIDEO_LIST = "video_list";
	public static final String EXTRA_IS_ALL_MUTED = "video_is_all_muted";
	private String placeholder = "";
	ArrayList<VideoMember> members = new ArrayList<>();
	/**
	 * Keyed by display number, so members sharing a number count as one entry.
	 */
	private HashMap<String, Boolean> speakStates = new HashMap<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_speak_manager);
		bindViews();
		// A missing extra leaves members empty and the button in the state for no member tracked.
		if(null !=  (ArrayList)getIntent().getSerializableExtra(EXTRA_VIDEO_LIST))
			members.addAll((ArrayList) getIntent().getSerializableExtra(EXTRA_VIDEO_LIST));
		for(Iterator<VideoMember> ite = members.iterator();ite.hasNext();){
			
			VideoMember m = ite.next();
			// Only members that pass this filter get an entry in speakStates.
			if(m.getType() == 1 ||m.getType() == 3 ||m.getType() == 4 ||m.getType() == 5 || m.isCurrentUser() ){
				
				ite.remove();
			}else {
				
				if(!m.isCurrentUser()){
					
					speakStates.put(m.getDisplayNumber(), m.isMuted());
				}
			}
		}
		adapter = new SpeakAdapter(VideoSpeakManagerActivity.this, members);
		listView.setAdapter(adapter);
		updateSpeakButton();
		ObservableManager.getInstance().addListener(VideoSpeakManagerActivity.this);
		
	}
	private void updateSpeakButton() {
		// Example: {a=true, b=false} contains both values, giving 0; {a=true} gives -1; an empty
		// map gives 1.
		if(speakStates.isEmpty() || speakStates.containsValue(false)){
			if(!speakStates.containsValue(true)) {
				this.speakState = STATE_NONE_SPEAKING;
			} else {
				this.speakState = 0;
			}
		}else {
			this.speakState = STATE_ALL_SPEAKING;
		}
		// Only the all-muted state gets the cancel text; the chosen text is also passed to the
		// popup.
		speakButtonText = this.speakState == STATE_ALL_SPEAKING ? getString(R.string.video_cancle_speak_button) : getString(R.string.video_speak_button);
		speakButton.setText(speakButtonText);
	}

	private void bindViews() {

		listView = (ListView) findViewById(R.id.speak_lv);
		speakButton = (Button) findViewById(R.id.speak_button);
		backButton = (Button) findViewById(R.id.back_button);
		listView.setOnItemClickListener(VideoSpeakManagerActivity.this);
    }

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.back_button:
			
			finish();
			
			break;
        case R.id.speak_button:
			// The bulk popup opens only when at least one member is listed.
			if(members.size() != 0){
				PopupManager.getInstance().showSpeakManagerPopup(VideoSpeakManagerActivity.this, findViewById(R.id.main),speakButtonText, new SpeakHandler(this));
			}
            break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList<VideoMember> helper = new ArrayList<>();
		if(members.get(position).isMuted()){
			// The flag is flipped on the shared member object right away, before any reply
			// arrives.
			members.get(position).setMuted(false);
			helper.add(members.get(position));
			// Only the tapped member is published, as a one-element list with mode 0, and both are
			// set before the broadcast is sent.
			ObservableManager.getInstance().setVideoMembers(helper);
			ObservableManager.getInstance().setMode(0);
		}
		else {
			members.get(position).setMuted(true);
			helper.add(members.get(position));
			ObservableManager.getInstance().setVideoMembers(helper);
			ObservableManager.getInstance().setMode(0);
		}
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.melmetec.tchat.manage.video.speak.broadcast"));
		// The dialog stays open until onChanged closes it.
		showCanceableLoadingDlg(getResources().getString(R.string.video_speak_set_up),false);
	}
	@Override
	public void onChanged() {
		closeDlgs();
		members.clear();
		speakStates.clear();
		// Same filter as onCreate, applied to the list from ObservableManager before it is copied
		// into members.
		List<VideoMember> membersHelper = ObservableManager.getInstance().getVideoMembers();
		for(Iterator<VideoMember> ite = membersHelper.iterator();ite.hasNext();){
			VideoMember m = ite.next();
			if(m.getType() == 1 ||m.getType() == 3 ||m.getType() == 4 ||m.getType() == 5 || m.isCurrentUser() ){

				ite.remove();
			}else {

				if(!m.isCurrentUser()){

					speakStates.put(m.getDisplayNumber(), m.isMuted());
				}
			}
		}
		// members is refilled in place, then the adapter and the button state are refreshed.
		members.addAll(membersHelper);
		adapter.notifyDataSetChanged();
		updateSpeakButton();
	}
	@Override
	public void update(Observable observable, Object data) {
		
		super.update(observable, data);
		// Without a network the screen shows a toast and closes.
		if(!NetworkUtils.isNetworkAvailable(App.appContext)){
			
			PopupManager.getInstance().showToast(App.appContext, "无网络");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the listener that onCreate registered.
		ObservableManager.getInstance().removeListener(VideoSpeakManagerActivity.this);
	}
}
