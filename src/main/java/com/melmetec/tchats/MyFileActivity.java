/*
 * Hosts three file tabs in one fragment container and routes the title-bar buttons to whichever
 * fragment is shown. switchTab sets button visibility and colours and skips the swap when the
 * requested tab's fragment type is already shown. Otherwise it replaces the fragment and records
 * it in currentFragment, which the back, send and refresh paths all read. The busy flag holds edit
 * mode: while it is set, sending is refused and the send button is hidden. Two numbered broadcasts
 * reload the cloud list when the cloud tab is showing, and CacheManager is cleared on destroy.
 */
package com.melmetec.tchats;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmetec.tchat.chat.FavoriteController;
import com.melmetec.tchat.config.constants.ConfigData;
import com.melmetec.tchat.fragment.BaseFragment;
import com.melmetec.tchat.fragment.FileAllFragment;
import com.melmetec.tchat.fragment.FileCloudFragment;
import com.melmetec.tchat.fragment.FileLocalFragment;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.message.user.CollectFileRequest;
import com.melmetec.tchat.util.StringUtil;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

/**
 * File browser with "all", "local" and "cloud" (collected files) tabs hosted as fragments. The send
 * button shows on the local and cloud tabs.
 */
public class MyFileActivity extends BaseActivity implements View.OnClickListener {
    private Button backButton;
    private Button allButton;
    private Button localButton;
    private Button cloudButton;
    private Button sendButton;
    private Button editButton;
    private TextView titleView;
    private LinearLayout titleLayout;

    private static final int TAB_ALL = 0;
    private static final int TAB_LOCAL = 1;
    private static final int TAB_CLOUD = 2;
    private static final String TAG_ALL = "allfile";
    private static final String TAG_LOCAL= "localfile";
    private static final String TAG_CLOUD = "cloudfile";
    int conversationId = 0;
    boolean isGroup = false;
    /**
     * True while in edit mode; checked by sendAction, confirmSendFile and confirmSendPath, and it
     * feeds the local tab's select mode in switchTab.
     */
    private boolean busy;

    /**
     * Set by the switchTab call in onCreate; the back paths call it without a null check, so that
     * call must come before any click.
     */
    private BaseFragment currentFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_myfile);
            bindViews();
            register();
            bindClickListeners();
            // Starts on the all tab, which sets IsFileRoot and hides the send and edit buttons.
            switchTab(TAB_ALL); 
    }
    
    private void register(){
    	FavoriteController.getInstance();
    	this.addReceiveAction(5173);
    	this.addReceiveAction(5184);
    }
    
    @Override
    protected void handleBroadcastReceiver(Context context, Intent intent) {
    	if(context == null || intent == null){
    		return;
    	}
    	// The action is converted with StringUtil.toInt, so only the numbers 5173 and 5184 match,
    	// and both reload the cloud list.
    	switch(StringUtil.toInt(intent.getAction())){
    	case 5173:
    		refreshCloudFiles();
    		break;
    	case 5184:
    		refreshCloudFiles();
    		break;
    	}
    }
    //刷新云文件
    private void refreshCloudFiles(){
    	// On the all or local tab the broadcast is dropped; a later switch to the cloud tab
    	// creates a fresh fragment instead.
    	if(currentFragment != null && currentFragment instanceof FileCloudFragment){
    		((FileCloudFragment)currentFragment).loadCloudFiles();
    	}
    }
    
    private void bindViews() {
            titleView = (TextView) findViewById(R.id.tv_title);
            backButton = (Button) findViewById(R.id.btn_back);
            allButton = (Button) findViewById(R.id.btn_file_operation_all);
            localButton = (Button) findViewById(R.id.btn_file_operation_local);
            cloudButton = (Button) findViewById(R.id.btn_file_operation_cloud);
            sendButton = (Button) findViewById(R.id.btn_file_operation_send);
            editButton = (Button) findViewById(R.id.btn_file_operation_edit);
            Intent intent = getIntent();
            // The long extra is narrowed to int by the cast; missing extras give 0 and false.
            conversationId = (int) intent.getLongExtra("conversationId", 0);
            isGroup = intent.getBooleanExtra("isGroup", false);
            titleLayout = (LinearLayout) findViewById(R.id.file_title_layout);
    }

    private void bindClickListeners() {
            backButton.setOnClickListener(this);
            allButton.setOnClickListener(this);
            localButton.setOnClickListener(this);
            cloudButton.setOnClickListener(this);
            sendButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
            switch (v.getId()) {
            case R.id.btn_back:
            	// At the root level the page closes; otherwise the fragment's isAutoRefresh is
            	// called, its result ignored, and the page stays open.
            	if(ConfigData.IsFileRoot){
            		finish();
            	}else{
            		currentFragment.isAutoRefresh();
            	}
            	
                    break;
            case R.id.btn_file_operation_all:
                    switchTab(TAB_ALL);
                    break;
            case R.id.btn_file_operation_local:
                    switchTab(TAB_LOCAL);
                    break;
            case R.id.btn_file_operation_cloud:
                    switchTab(TAB_CLOUD);
                    break;
            case R.id.btn_file_operation_send:
                sendAction();
                break;
            case R.id.btn_file_operation_edit:
                // Toggles edit mode; from busy false it becomes true, the edit button reads 完成 and
                // send is hidden.
                setEditMode(!busy);
                break;
            default:
                    break;
            }
    }

    private void sendAction() {
    	
        // Refused in edit mode or before a fragment exists; the all tab matches neither branch, so
        // nothing is sent from it.
        if (!busy && currentFragment != null) {
            if (currentFragment instanceof FileCloudFragment) {
                    CollectFileRequest.FileInfo file = ((FileCloudFragment) currentFragment).getSelectedFileInfo();
                    confirmSendFile(file);
            } else if (currentFragment instanceof FileLocalFragment) {
            	// The local fragment's registerBroadcast result is taken as the path to send; an
            	// empty one stops in confirmSendPath.
            	String path = ((FileLocalFragment) currentFragment).registerBroadcast();
            	this.confirmSendPath(path);
            }
        }
    }
    
    // Editing the collected files: a tap opens a file, a long press forwards or deletes it; nothing is sent meanwhile.
    private void setEditMode(boolean edit) {
            busy = edit;
            editButton.setText(edit ? "完成" : "编辑");
            sendButton.setVisibility(edit ? View.GONE : View.VISIBLE);
            // Only the cloud fragment gets the mode; on other tabs just the flag and buttons
            // change.
            if (currentFragment instanceof FileCloudFragment) {
                    ((FileCloudFragment) currentFragment).setEditMode(edit);
            }
    }

    @Override
    protected boolean onBack() {
    	// The result decides back handling in the base class; currentFragment is already set by
    	// onCreate when this runs.
    	return currentFragment.isAutoRefresh();
    }
    
    public void confirmSendFile(final CollectFileRequest.FileInfo file){
    	// A null file or edit mode shows nothing. Otherwise a confirmation popup anchored on
    	// titleView shows R.string.sure_sendfile, and SendFileInfoHandler gets this activity and
    	// the file to act on the answer.
    	if (file != null && !busy) {
            final Activity context = MyFileActivity.this;
            PopupManager.getInstance()
                            .showSystemPopup(
                                            context,
                                            titleView,
                                            getResources().getString(
                                                            R.string.sure_sendfile),
                                            new SendFileInfoHandler(this, file));
    	}
    }
    public void confirmSendPath(final String path){
    	// Same flow as confirmSendFile but for a path; TextUtils.isEmpty skips both null and empty
    	// paths.
    	if (!TextUtils.isEmpty(path) && !busy) {
            final Activity context = MyFileActivity.this;
            PopupManager.getInstance()
                            .showSystemPopup(
                                            context,
                                            titleView,
                                            getResources().getString(
                                                            R.string.sure_sendfile),
                                            new SendFilePathHandler(this, path));
    	}
    }
    
    private void switchTab(int tabIndex) {
            // Begun up front; an early return below leaves it uncommitted, so the shown fragment
            // stays and only the buttons change.
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            String tag = "";
            BaseFragment newFragment = null;
            switch (tabIndex) {
            case TAB_ALL:
                    tag = TAG_ALL;
                    setEditMode(false);
                    editButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.GONE);
                    titleLayout.setBackgroundResource(R.drawable.icon_switch_left);
                    allButton.setTextColor(getResources().getColor(R.color.title));
                    localButton.setTextColor(getResources().getColor(R.color.white));
                    // Buttons are set before this check, so tapping the current tab still resets
                    // them without rebuilding the fragment.
                    if (currentFragment != null && currentFragment instanceof FileAllFragment) {
                            return;
                    }
                    ConfigData.setIsFileRoot(true);
                    newFragment = new FileAllFragment();
                    break;
            case TAB_LOCAL:
                    // Clears busy first, so the local fragment created below always gets
                    // setSelectMode(true).
                    setEditMode(false);
                    editButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                    titleLayout.setBackgroundResource(R.drawable.icon_switch_right);
                    localButton.setTextColor(getResources().getColor(R.color.title));
                    allButton.setTextColor(getResources().getColor(R.color.white));
                    if (currentFragment != null
                                    && currentFragment instanceof FileLocalFragment) {
                            return;
                    }
                    ConfigData.setIsFileRoot(true);
                    tag = TAG_LOCAL;
                    newFragment = new FileLocalFragment();
                    // Files can be picked for sending while no send is under way.
                    ((FileLocalFragment) newFragment).setSelectMode(!busy);
                    break;
            case TAB_CLOUD:
                    // Collected files: a picked one is sent like a local file, or they are edited.
                    editButton.setVisibility(View.VISIBLE);
                    // Unlike the other tabs, edit mode is kept here and the title background and
                    // text colours stay as the previous tab left them; the send button follows
                    // busy.
                    sendButton.setVisibility(busy ? View.GONE : View.VISIBLE);
                    if (currentFragment != null && currentFragment instanceof FileCloudFragment) {
                            return;
                    }
                    ConfigData.setIsFileRoot(true);
                    tag = TAG_CLOUD;
                    newFragment = new FileCloudFragment();
                    break;
            default:
            	break;
            }

            if (newFragment != null) {
                // Swaps out whatever fragment sits in the container and tags the new one;
                // currentFragment then points at it for the send, back and refresh paths.
                ft.replace(R.id.file_fragment_container, newFragment, tag);
                currentFragment = newFragment;
            }
            ft.commit();
    }

    @Override
    public void onDestroy(){
    	super.onDestroy();
        Logger.debug("xiaoming", "all file Fragment");
    	 // Runs after super.onDestroy every time this page is destroyed.
    	 CacheManager.getInstance().clear();
    }

}
