/*
 * List adapter that shows call members with an avatar, a nickname and a mute icon, capped at eight
 * rows. getView reuses rows through ViewHolder tags and builds each avatar URL from the head-image
 * endpoint plus the member's image path. It picks the mute or unmute icon from each member's flag.
 * muteAll changes the flags in the shared list in place, so the list has to be refreshed before
 * the rows show the change.
 */
package com.melmetec.tchats.video;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.melmetec.tchats.video.bean.VideoMember;
import com.galretro.yunkangservice.R;

import java.util.List;

public class SpeakAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Public and shared with the caller, and muteAll edits these same member objects.
     */
    public List<VideoMember> members;

    public SpeakAdapter(Context context, List<VideoMember> members){
        this.context = context;
        this.members = members;
        inflater = LayoutInflater.from(context);
    }

    // at most 8 members are shown
    @Override
    public int getCount() {
        // A null list gives 0, and a list of 12 gives 8, so positions past 7 never reach getView.
        return members!=null?members.size()<8?members.size():8:0;
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The row is inflated with a null parent, so layout params from the item's root
            // element are not applied.
            convertView = inflater.inflate(R.layout.item_video_speak_list, null);
            holder.memberIcon = (ImageView) convertView.findViewById(R.id.video_member_icon);
            holder.speakIcon = (ImageView) convertView.findViewById(R.id.video_speak_icon);
            holder.memberName = (TextView) convertView.findViewById(R.id.video_member_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        VideoMember member = members.get(position);
        String imageUrl = member.getImageUrl();
        ImageLoaderUtils.displayImageWithPlaceholder(ImageLoaderUtils.appendSuffixToImagePath(
                SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE+"/"+imageUrl),
                context.getString(R.string.image_3)), holder.memberIcon, R.drawable.icon_c);
        if(!TextUtils.isEmpty(member.getNickName()))
            holder.memberName.setText(member.getNickName());
        if(member.isMuted()){
        	holder.speakIcon.setImageResource(R.drawable.icon_mute);
        }else {
        	holder.speakIcon.setImageResource(R.drawable.icon_unmute);
        }
        return convertView;
    }

    class ViewHolder{
        private ImageView memberIcon;
        private ImageView speakIcon;
        private TextView memberName;
    }

    public void muteAll(boolean mute){
    	for(int i = 0;i < members.size();i ++){
    		// The current user's flag is never changed. Every member in the list is updated, not
    		// just the eight that are shown.
    		if(!members.get(i).isCurrentUser())
    		members.get(i).setMuted(mute);
    	}
    }
}
