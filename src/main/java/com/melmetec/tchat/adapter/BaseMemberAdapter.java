/*
 * Base for member grids in which each list row holds columnCount cells. setUserInfos appends an
 * add-member entry, and also a remove-member entry if showRemoveOption was set beforehand.
 * getCount turns the flat member list into a row count, and subclasses fill cells through
 * getUserInfo and bindMemberView. bindMemberView switches listeners, the delete badge and the
 * wobble animation by editMode; while a meeting is active, a long press opens a popup that sends
 * reminders through GroupMessageHandler. Avatar downloads are posted to a Handler, loaded with
 * BitmapUtils and drawn into the on-screen row that holds the member.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.chat.GroupMessageHandler;
import com.melmetec.tchat.dao.ContactDao;
import com.melmetec.tchat.database.DbHelperManager;
import com.melmetec.tchat.database.TextCache;
import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.management.cache.AvatarCacheManager.AvatarLoadListener;
import com.melmetec.tchat.message.bean.MyMeetingInfo.MeetingItem;
import com.melmetec.tchat.message.group.QueryGroupResult.UserInfor;
import com.melmetec.tchat.message.user.DownLoadUserIconRequest;
import com.melmetec.tchat.util.BitmapUtils;
import com.melmetec.tchat.util.DensityUtil;
import com.melmetec.tchats.UserSession;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Iterator;

abstract public class BaseMemberAdapter extends BaseAdapter implements AvatarLoadListener {

    /**
     * 添加成员按钮ID
     */
    public static final int ADD_MEMBER_ID = -1;

    /**
     * 移除成员按钮ID
     */
    public static final int REMOVE_MEMBER_ID = -2;

    /**
     * 当前类日志TAG
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * 是否开启动画显示
     */
    protected boolean animationEnabled = false;

    /**
     * 成员列表列数
     */
    protected int columnCount = 4;

    /**
     * 上下文对象
     */
    protected Context context;

    /**
     * View加载器
     */
    protected LayoutInflater inflater;

    /**
     * 成员动作监听器
     */
    protected MemberActionListener memberListener = null;

    /**
     * 消息DAO对象
     */
    protected ContactDao contactDao = null;

    /**
     * 当前用户ID
     */
    protected int currentUserId = 0;

    /**
     * 显示类型
     */
    protected int displayType;

    /**
     * 是否显示移除成员按钮
     */
    protected boolean showRemoveOption = false;

    /**
     * 固定的条目数量
     */
    protected int fixedItemCount = 0;

    /**
     * 成员数据集合
     */
    protected ArrayList<UserInfor> userInfos;

    /**
     * 成员列表是否展开
     */
    protected boolean expanded = true;

    /**
     * 群号
     */
    protected int groupId;

    /**
     * 会议信息
     */
    protected MeetingItem meetingItem;

    /**
     * 列表视图引用
     */
    protected ListView listView;

    /**
     * 编辑模式
     */
    protected boolean editMode = false;

    /**
     * 扩展字段中的提醒类型
     */
    private String extValue;

    /**
     * 会议提醒弹窗
     */
    private PopupWindow popupWindow;

    /**
     * Captures the message DAO and the current user id once, at construction; the id is a copied
     * int, so later session changes are not seen here.
     */
    public BaseMemberAdapter(Context context, MemberActionListener listener, ListView view) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.memberListener = listener;
        this.contactDao = DbHelperManager.getInstance().getMessageDao();
        this.currentUserId = UserSession.getInstance().getCurrentUserId();
        this.listView = view;
    }

    /**
     * 封装日志打印
     * 
     * @param msg 日志
     */
    protected void log(String msg) {
        // Each message is prefixed with the class's simple name in brackets and logged under that
        // same tag.
        Logger.debug(tag, "[" + tag + "] -- " + msg);
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public void setShowRemoveOption(boolean showRemoveOption) {
        this.showRemoveOption = showRemoveOption;
    }

    public void setGroupId(int id) {
        this.groupId = id;
    }

    public void setMeetingItem(MeetingItem item) {
        this.meetingItem = item;
    }

    /**
     * True only when a meeting is set and its status is neither 4 nor 5; with no meeting item it
     * is false, so long-press reminders are not wired.
     */
    public boolean isMeetingActive() {
        if (meetingItem != null) {
            return meetingItem.status != 4
                    && meetingItem.status != 5;
        }
        return false;
    }

    /**
     * 提醒群成员
     * 
     * @param item
     *            提醒群成员
     * @param all
     *            true 提醒所有群成员 false 提醒单个群成员
     */
    protected void remindMembers(UserInfor item, boolean all) {
        // Nothing happens when the list is null or empty, not even the toast.
        if (userInfos != null && userInfos.size() > 0) {
            ArrayList<Integer> uAuins = new ArrayList<Integer>();
            // For all members and for a single one, only entries whose invite result is 1 or 3 are
            // collected, and their ids are narrowed from long to int.
            if (all) {
                for (int i = 0; i < userInfos.size(); i++) {
                    UserInfor gm = userInfos.get(i);
                    if (gm.getInviteResult() == 1
                            || gm.getInviteResult() == 3) {
                        uAuins.add((int) gm.getUAId());
                    }
                }
            } else {
                if (item != null) {
                    if (item.getInviteResult() == 1
                            || item.getInviteResult() == 3) {
                        uAuins.add((int) item.getUAId());
                    }
                }
            }
            // An empty id list, for example a single member whose invite result is 2, shows a
            // toast instead of sending.
            if (uAuins != null && uAuins.size() > 0) {
                GroupMessageHandler.getInstance().notifyProcessingForIds(groupId, uAuins);
            } else {
                PopupManager.getInstance().showToast(context, "没有可提醒的成员!");
            }
        }
    }

    /**
     * 关闭会议提醒弹框
     */
    final void dismissPopup() {
        // The reference is cleared after dismissing, so the next showNoticePopup builds a new
        // window; a popup that is already hidden keeps its reference.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * 弹出公告提醒弹窗
     * 
     * @param anchor
     *            弹窗锚点
     */
    private void showNoticePopup(View anchor, UserInfor item) {
        if (anchor != null && item != null) {
            // Any popup that is showing is closed first, so this field tracks at most one reminder
            // popup.
            dismissPopup();
            View contentView = LayoutInflater.from(context).inflate(R.layout.meeting_notice_pup_layout, null);
            View viewOne = contentView.findViewById(R.id.notice_one);
            View viewAll = contentView.findViewById(R.id.notice_all);
            // The single-member entry goes to a MemberClickListener and the all-members entry to a
            // MemberSelectListener, each bound to the long-pressed member.
            viewOne.setOnClickListener(new MemberClickListener(this, item));
            viewAll.setOnClickListener(new MemberSelectListener(this, item));
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dpToPx(
                    context, 65.0F));
            popupWindow.setAnimationStyle(R.style.AnimationPreview);
            popupWindow.update();
            popupWindow.setTouchable(true);
            // A focusable window with a non-null, fully transparent background lets a touch
            // outside the popup dismiss it.
            popupWindow.setFocusable(true);
            ColorDrawable dw = new ColorDrawable(0x00000000);
            popupWindow.setBackgroundDrawable(dw);
            int xPos = 0;
            int yPos = 0;
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            // The content is measured by hand because it is not attached yet, so its size is known
            // before it is placed.
            measureView(contentView);
            int w = contentView.getMeasuredWidth();
            int h = contentView.getMeasuredHeight();
            // Centers the popup over the anchor, shifts it 60 px to the right, and puts its bottom
            // at the anchor's top; for example, an anchor at x=100 that is 80 wide with a 200 px
            // popup gives 100 + 40 - 100 + 60 = 100.
            xPos = location[0] + anchor.getWidth() / 2 - w / 2 + 60;
            yPos = location[1] - h;
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        }
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The width spec comes from the layout width measured against a zero, unspecified parent
        // spec.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            // A positive fixed height is used as is; otherwise the height is UNSPECIFIED.
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 设置数据源
     * 
     * @param infors
     *            成员集合
     */
    public void setUserInfos(ArrayList<UserInfor> infors) {
        // The given list is extended with the button entries and kept, so the caller's list
        // changes; null leaves the current data unchanged.
        if (infors != null) {
            this.userInfos = addFixedItems(infors);
        }
    }

    /**
     * 直接替换数据集合
     * 
     * @param infors
     *            成员数据集合
     */
    public void replaceUserInfos(ArrayList<UserInfor> infors) {
        if (infors != null) {
            // Unlike setUserInfos, this adds no buttons and leaves fixedItemCount as it was, while
            // appendUserInfos still treats the last fixedItemCount entries as buttons.
            this.userInfos = infors;
        }
    }

    public ArrayList<UserInfor> getUserInfos() {
        return this.userInfos;
    }

    public int getFixedItemCount() {
        return fixedItemCount;
    }

    public void appendUserInfos(ArrayList<UserInfor> infors) {
        if (infors != null) {
            if (userInfos != null && !userInfos.isEmpty()) {
                int count = userInfos.size();
                // New members go before the trailing buttons: with 10 entries and 2 buttons they
                // are inserted at index 8. If there are fewer entries than buttons, they are added
                // at the end.
                if (count >= fixedItemCount) {
                    userInfos.addAll(count - fixedItemCount, infors);
                } else {
                    userInfos.addAll(infors);
                }
            } else {
                // An empty or missing list is treated as a fresh load, so the buttons are appended
                // after the new members.
                setUserInfos(infors);
            }
        }
    }

    /**
     * 切换成员列表展开状态
     */
    public void toggleExpanded() {
        // Only the flag flips; getCount then reports a single row while collapsed, and the caller
        // has to refresh the list.
        this.expanded = !expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * 根据ID移除对应的成员，添加和移除成员按钮不能被移除
     * 
     * @param id
     *            成员ID
     */
    public void removeUserById(long id) {
        // The two button ids are never removed; for any other id only the first matching member is
        // removed, and nothing is redrawn here.
        if (id == ADD_MEMBER_ID || id == REMOVE_MEMBER_ID) {
            return;
        }
        if (userInfos != null) {
            Iterator<UserInfor> iterator = userInfos.iterator();
            while (iterator.hasNext()) {
                if (id == iterator.next().getUAId()) {
                    iterator.remove();
                    break;
                }
            }
        }
    }

    /**
     * 设置编辑模式
     * 
     * @param mode
     *            编辑模式
     */
    public void setEditMode(boolean mode) {
        // Redraws only when the mode actually changes, so repeated calls with the same value do
        // nothing.
        if (editMode != mode) {
            log("[setEditMode] -- set edit : " + mode);
            this.editMode = mode;
            notifyDataSetChanged();
        }
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    /**
     * 在数组末尾添加添加/移除成员按钮
     * 
     * @param infors 成员列表
     */
    protected ArrayList<UserInfor> addFixedItems(ArrayList<UserInfor> infors) {
        // The counter restarts at zero because the buttons are counted again for each new list.
        fixedItemCount = 0;
        ArrayList<UserInfor> result = infors;
        if (result == null) {
            result = new ArrayList<UserInfor>();
        }
        UserInfor addMember = new UserInfor();
        addMember.setgUName("添加成员");
        addMember.setUAId(ADD_MEMBER_ID);
        result.add(addMember);
        fixedItemCount++;
        // showRemoveOption is read here, so it must be set before setUserInfos; for example, 5
        // members with it on give 7 entries and a fixedItemCount of 2.
        if (showRemoveOption) {
            UserInfor removeMember = new UserInfor();
            removeMember.setgUName("移除成员");
            removeMember.setUAId(REMOVE_MEMBER_ID);
            result.add(removeMember);
            fixedItemCount++;
        }
        return result;
    }

    @Override
    public int getCount() {
        // Counts rows, not members: null data gives 0, a collapsed list gives 1, and fewer than
        // columnCount entries still give 1. With 4 columns, 9 entries give 9 / 4 = 2 plus 1 for
        // the remainder, so 3 rows; 8 entries give exactly 2.
        int result = 1;
        if (userInfos != null) {
            if (expanded) {
                int count = userInfos.size();
                if (count >= columnCount) {
                    if (count % columnCount > 0) {
                        result = count / columnCount + 1;
                    } else {
                        result = count / columnCount;
                    }
                }
            }
        } else {
            result = 0;
        }
        return result;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat member list, not the rows counted by getCount; a position past the end
        // returns null.
        if (userInfos != null && userInfos.size() > position) {
            return userInfos.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 绑定头像视图；根据数据设置显示内容；设置相应的监听器
     * 
     * @param view 成员项视图
     * @param icon 成员头像视图
     * @param delete 成员删除按钮视图
     * @param item 成员数据项
     */
    protected void bindMemberView(View view, TextView name, ImageView icon, ImageView delete, ImageView unReadIcon,
            UserInfor item) {
        // The long press is wired only during an active meeting and opens the reminder popup for
        // this member.
        if (isMeetingActive() && view != null) {
            view.setOnLongClickListener(new LongClickListener(item));
        }

        // Both listeners are built on every bind, even when one of them is not attached below.
        MemberDetailClickListener detailListener = new MemberDetailClickListener(this, item);
        MemberActionClickListener actionListener = new MemberActionClickListener(this, item);

        if (item != null) {
            // extValue is a field shared by all bindings and is cleared when ext2 is empty.
            // Example: "type=2" gives "2".
            extValue = null;
            if (!TextUtils.isEmpty(item.getExt2())) {
                String split[] = item.getExt2().split("=");
                if (split != null && split.length > 0) {
                    extValue = split[split.length - 1];
                }
            }
            delete.setVisibility(View.GONE);
            // In edit mode every member slot gets the detail listener; only ordinary members other
            // than the local user also get a visible delete badge, the wobble and the delete
            // action.
            if (editMode) {
                unReadIcon.setVisibility(View.GONE);
                view.setOnClickListener(detailListener);
                //除了添加移除成员俩个按钮，给其余成员添加删除按钮
                if (item.getUAId() != ADD_MEMBER_ID && item.getUAId() != REMOVE_MEMBER_ID) {
                    //自己不能删除自己
                    if (item.getUAId() != DensityUtil.getLocalUserId()) {
                        delete.setVisibility(View.VISIBLE);
                        startAnimation(view);
                        delete.setOnClickListener(actionListener);
                    }
                } else {
                    if (item.getUAId() == ADD_MEMBER_ID) {
                        view.setOnClickListener(detailListener);
                    }
                }
            } else {
                // 恢复状态
                delete.setVisibility(View.GONE);
                // Leaving edit mode hides the badge, stops the wobble and restores the detail
                // click.
                stopAnimation(view);
                view.setOnClickListener(detailListener);
            }
            name.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            // The default icon is set first, so a recycled slot does not keep the previous
            // member's picture while the avatar loads.
            icon.setImageResource(R.drawable.icon_c);
            name.setText(getDisplayName(item));
            if (item.getUAId() == ADD_MEMBER_ID) {
                icon.setImageResource(R.drawable.btn_add_group_member);
                unReadIcon.setVisibility(View.GONE);
            } else if (item.getUAId() == REMOVE_MEMBER_ID) {
                icon.setImageResource(R.drawable.btn_del_group_member);
                unReadIcon.setVisibility(View.GONE);
            } else {
                GroupMessageHandler.getInstance().loadDefaultGroupAvatar(item.getHeadImg(), icon);
                //设置提醒图标
                if (unReadIcon != null) {
                    // The reminder badge shows only when extValue is "1", "2" or "3"; the add and
                    // remove button slots never show it.
                    if (TextUtils.equals("1", extValue) || TextUtils.equals("2", extValue)
                            || TextUtils.equals("3", extValue)) {
                        unReadIcon.setVisibility(View.VISIBLE);
                    } else {
                        unReadIcon.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // An empty slot in a partly filled row keeps its space but hides the name and icon; it
            // still gets the detail listener, bound to a null member.
            stopAnimation(view);
            delete.setVisibility(View.GONE);
            name.setVisibility(View.INVISIBLE);
            icon.setVisibility(View.INVISIBLE);
            unReadIcon.setVisibility(View.GONE);
            view.setOnClickListener(detailListener);
        }
    }

    /**
     * 根据下表获取成员数据信息
     * 
     * @param realIndex
     *            下表
     * @return 成员数据信息
     */
    protected UserInfor getUserInfo(int realIndex) {
        log("[getUserInfo] -- index: " + realIndex);
        if (userInfos != null && realIndex >= 0) {
            if (userInfos.size() > realIndex) {
                UserInfor info = userInfos.get(realIndex);
                if (info != null) {
                    // A name equal to the text "null" is replaced with the session's name for that
                    // user id, which changes the stored entry. A negative or out-of-range index,
                    // or a null entry, gives null.
                    if (!"null".equals(info.getgUName())) {
                        return info;
                    } else {
                        long uAuin = info.getUAId();
                        info.setgUName(UserSession.getInstance().getUserName((int) uAuin));
                        return info;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取用户显示的名称
     * 
     * @param userInfo 用户信息
     * @return 用户显示的名称
     */
    protected String getDisplayName(UserInfor userInfo) {
        String result = null;
        if (userInfo != null) {
            // A name cached in TextCache for the user id takes priority; the member's own name is
            // the fallback, and a null member gives null.
            result = TextCache.getInstance().getText(userInfo.getUAId());
            if (TextUtils.isEmpty(result)) {
                result = userInfo.getgUName();
            }
        }
        return result;
    }

    /**
     * 为给定视图停止闪烁动画
     * 
     * @param view 需要停止动画的视图
     */
    protected void stopAnimation(View view) {
        // Both animation helpers do nothing unless animationEnabled is true, and it is false by
        // default.
        if (animationEnabled) {
            Animation animation = view.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            view.clearAnimation();
        }
    }

    /**
     * 开始闪烁动画
     * 
     * @param view 开始动画的视图
     */
    protected void startAnimation(View view) {
        if (animationEnabled) {
            Animation animation = view.getAnimation();
            // A view without an animation gets a new one; an existing animation is restarted with
            // startNow whether or not it has ended.
            if (animation == null) {
                view.startAnimation(createPulseAnimation());
            } else if (animation != null) {
                if (animation.hasEnded()) {
                    animation.startNow();
                } else {
                    animation.startNow();
                }
            }
        }
    }

    /**
     * 创建闪烁动画
     * 
     * @return 动画
     */
    protected Animation
            createPulseAnimation() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.98f, 1.02f, 0.98f, 1.02f,  
             Animation.RELATIVE_TO_SELF, 0.5f,  
             Animation.RELATIVE_TO_SELF, 0.5f);  
        scaleAnimation.setDuration(300);  
        scaleAnimation.setInterpolator(new AccelerateInterpolator());  
        scaleAnimation.setRepeatMode(Animation.REVERSE); // 这样可以不停的变大变小  
        scaleAnimation.setRepeatCount(Integer.MAX_VALUE); // 循环次数  
          
        // The returned set holds this rotation from 3 to -3 degrees around the view's center, 300
        // ms per sweep, reversing each time and repeating Integer.MAX_VALUE times.
        RotateAnimation mAnimation = new RotateAnimation(3, -3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnimation.setDuration(300);

        mAnimation.setRepeatMode(Animation.REVERSE);
        mAnimation.setRepeatCount(Integer.MAX_VALUE);
        AnimationSet animSet = new AnimationSet(true);
        animSet.addAnimation(mAnimation);  
        return animSet;
    }

    /**
     * Row holder shared with subclasses; updateAvatar recognizes a row by this tag type and uses
     * its avatar view.
     */
    protected static class ViewHolder {
        public RelativeLayout layoutOne;
        public RelativeLayout layoutTwo;
        public RelativeLayout layoutThree;
        public RelativeLayout layoutFour;

        public ImageView avatar;
        public ImageView deleteIcon;

        public ImageView extraIcon1;
        public ImageView extraIcon2;
        public ImageView extraIcon3;
        public ImageView extraIcon4;
        public ImageView extraIcon5;
        public ImageView extraIcon6;
        public ImageView extraIcon7;
        public ImageView extraIcon8;

        public ImageView selectIcon;
        public TextView nameText;

        public ImageView flagIcon;
        public TextView subText1;
        public TextView subText2;
        public TextView subText3;

    }

    /**
     * 成员动作监听器
     * 
     */
    public static interface MemberActionListener {

        /**
         * 点击成员回调（含添加、移除成员按钮）
         * 
         * @param info 成员信息
         */
        public void onClickUser(UserInfor info);

        /**
         * 删除成员回调
         * 
         * @param info 成员信息
         */
        public void onDeleteUser(UserInfor info);

    }

    /**
     * 更新用户头像视图
     * 
     * @param realIndex 用户下表
     * @param bitmap 头像
     */
    protected void updateAvatar(int realIndex, Bitmap bitmap) {
        try {
            // Without a list view reference, nothing is redrawn.
            if (listView != null) {
                int firstVisiblePosition = listView.getFirstVisiblePosition();
                int lastVisiblePosition = listView.getLastVisiblePosition();
                // Only rows on screen are updated; the member's row is its index over columnCount,
                // and the child index is that row minus the first visible position. Any exception
                // is printed and swallowed.
                int row = realIndex / columnCount;
                if (row >= firstVisiblePosition && row <= lastVisiblePosition) {
                    View view = listView.getChildAt(row - firstVisiblePosition);
                    if (view != null && view.getTag() != null && view.getTag() instanceof ViewHolder) {
                        ViewHolder holder = (ViewHolder) view.getTag();
                        if (bitmap != null) {
                            // The bitmap is set as the avatar's background, not its image; a null
                            // bitmap leaves the view as it is.
                            holder.avatar.setBackgroundDrawable(new BitmapDrawable(bitmap));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载头像位图资源
     * 
     * @param uAuin 用户ID
     * @param authIn 头像ID
     * @param iconPath 头像路径
     */
    protected void loadAvatarBitmap(long uAuin, int authIn, String iconPath) {
        // The bitmap is loaded first, and then only a member still present in the list is redrawn.
        Bitmap bitmap = BitmapUtils.loadBitmap(uAuin, authIn, iconPath);
        int index = indexOfUser(uAuin);
        if (index >= 0) {
            updateAvatar(index, bitmap);
        }
    }

    /**
     * 获取指定用户在列表中的下表
     * 
     * @param uAuin 用户ID
     * @return 下表
     */
    protected int indexOfUser(long uAuin) {
        int result = -1;
        // userInfos must be set; the first member with the given id wins, and -1 means not found.
        int count = userInfos.size();
        for (int i = 0; i < count; i++) {
            UserInfor item = userInfos.get(i);
            if (uAuin == item.getUAId()) {
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public void onIconLoaded(DownLoadUserIconRequest request, String iconPath, int authIn) {
        if (request != null) {
            long uAuin = request.getUAId();
            int authin = request.getIconId();
            // A Handler created here is tied to the calling thread's Looper, so the load and
            // redraw run later on that thread; the request's icon id is passed on, not the authIn
            // argument.
            new Handler().post(new DownloadIconTask(uAuin, authin, iconPath));
        }
    }

    class LongClickListener implements View.OnLongClickListener {
        private UserInfor infor;

        public LongClickListener(UserInfor info) {
            this.infor = info;
        }

        @Override
        public boolean onLongClick(View v) {
            showNoticePopup(v, infor);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    @Override
    public void onIconLoadFailed(DownLoadUserIconRequest request, int authIn) {
    }

    /**
     * 下载头像任务
     */
    protected class DownloadIconTask implements Runnable {

        long uAuin;

        int authIn;

        String iconPath;

        protected DownloadIconTask(long uAuin, int authIn, String iconPath) {
            this.uAuin = uAuin;
            this.authIn = authIn;
            this.iconPath = iconPath;
        }

        @Override
        public void run() {
            // Carries the ids and path from onIconLoaded, so the load runs after the callback has
            // returned.
            loadAvatarBitmap(uAuin, authIn, iconPath);
        }

    }

}
