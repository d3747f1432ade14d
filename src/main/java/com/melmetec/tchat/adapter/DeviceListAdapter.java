/*
 * Turns a list of terminal records into rows that show a name built from platform and machine
 * type, the version, a formatted last-login time and a platform icon. Callers hand over the list
 * through a constructor, setDevices or replaceDevices, and the last two also ask the view to
 * redraw. getView reuses inflated rows through a holder stored in the view tag. It also attaches a
 * DeviceItemClickListener, carrying this adapter and the row position, to each row's right-hand
 * area.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.message.user.DownloadTerminalListResult;
import com.melmetec.tchat.util.DateUtils;
import com.melmetec.tchat.util.StringUtil;
import com.galretro.yunkangservice.R;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    /**
     * May be null; getCount then reports 0, so the list never asks getView for a row and the
     * unguarded devices.get calls are not reached.
     */
    private List<DownloadTerminalListResult.TlInfo> devices = null;

    boolean editable = false;

    /**
     * Character limit passed to StringUtil.limitLength for the combined platform and machine-type
     * name.
     */
    private int maxNameLength = 16;

    private Context context;

    OnItemClickListener clickListener = null;

    public DeviceListAdapter(Context context) {
        this.context = context;
    }

    public DeviceListAdapter(Context context,List<DownloadTerminalListResult.TlInfo> devices) {
        this.context = context;
        this.devices = devices;
    }

    public void setDevices(List<DownloadTerminalListResult.TlInfo>  devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    /**
     * Behaves the same as setDevices: it swaps the reference and triggers notifyDataSetChanged so
     * visible rows are rebound.
     */
    public void replaceDevices(List<DownloadTerminalListResult.TlInfo>  devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;

        // Only a fresh inflation looks up child views; the holder is kept in the tag so recycled
        // rows skip findViewById.
        if (convertView == null) {
            holder = new DeviceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.device_list_item, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_device_name);
            holder.versionView = (TextView) convertView.findViewById(R.id.tv_device_version);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_last_time);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.img_device_type);
            holder.deleteView = (TextView) convertView.findViewById(R.id.item_del);
            holder.rightLayout = (RelativeLayout)convertView.findViewById(R.id.item_right);

            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }



        String deviceType = devices.get(position).getOperatePlatform();
        String deviceVersion = devices.get(position).getMachineType();
        String lastTime = DateUtils.formatTime(devices.get(position).getLastLgTime());
        // Java concatenation writes a null part as "null", so platform "PC" with machine type "X1"
        // gives "PC X1", while a missing platform gives "null X1".
        String deviceName = deviceType + " " + deviceVersion;

        holder.nameView.setText(StringUtil.limitLength(deviceName, maxNameLength));
        holder.versionView.setText(deviceVersion);
        holder.timeView.setText(lastTime);

        // The match is exact and case-sensitive: only "PC" gets the computer icon, and any other
        // value, including "pc" or null, falls back to the mobile icon.
        if(deviceType != null){
            if (deviceType.equals("PC")) {
                holder.typeIcon.setImageDrawable( context.getResources().getDrawable(R.drawable.device_computer));
            } else {
                holder.typeIcon.setImageDrawable( context.getResources().getDrawable(R.drawable.device_mobile));
            }
        }else{
            holder.typeIcon.setImageDrawable( context.getResources().getDrawable(R.drawable.device_mobile));
        }

        // A new listener is set on every bind so a recycled row reports the position it now shows,
        // not the one it was first made for.
        holder.rightLayout.setOnClickListener(new DeviceItemClickListener(this,position));

        return convertView;
    }

    public class DeviceViewHolder {
        TextView nameView;
        TextView versionView;
        TextView timeView;
        ImageView typeIcon;
        TextView deleteView;
        RelativeLayout rightLayout;
    }

    public void setClickListener(OnItemClickListener clickListener){
        this.clickListener = clickListener;
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }


}
