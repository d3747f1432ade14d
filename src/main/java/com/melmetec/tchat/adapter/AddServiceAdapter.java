/*
 * Shows a list of YkServices as rows with a name and an icon. getView binds each row through
 * getService, which returns null for a null or empty list, and the row is then blanked.
 * updateServices refills the backing list in place and redraws.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.http.bean.YkServices;
import com.melmetec.tchat.util.ImageLoaderUtils;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.List;

public class AddServiceAdapter extends BaseAdapter {
	private List<YkServices> services;
	private Context context;
	
	public AddServiceAdapter(Context context,List<YkServices> services){
		this.context = context;
		this.services = services;
	}

	@Override
	public int getCount() {
		// A null list yields no rows.
		return services == null ? 0 : services.size();
	}

	@Override
	public Object getItem(int position) {
		return getService(position);
	}
	
	public YkServices getService(int position){
		return services != null && services.size() != 0 ? services.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_yk_service_item, null);
            holder = new ViewHolder(); 
            holder.icon = (ImageView) convertView.findViewById(R.id.ivAppsIcon);
            holder.name = (TextView) convertView.findViewById(R.id.tvAppsName);
            convertView.setTag(holder);
        } else { 
            holder = (ViewHolder)convertView.getTag(); 
        } 
        YkServices service = getService(position);
        if(service != null){
        	holder.name.setText(service.getSname());
        	loadIcon(holder.icon , service.getIcon());
        }else{
        	// A missing service clears a recycled row: an empty name, and an empty path passed to
        	// the loader with the same default drawable.
        	holder.name.setText("");
        	loadIcon(holder.icon , "");
        }
        return convertView;
	}
	
	  class ViewHolder {
	        ImageView icon;
	        TextView name;
	    }
	  
	  private void loadIcon(ImageView mImageView,String filePath) { 
	        String url = filePath;
	        // The icon goes through ImageLoaderUtils.displayHeadImage with R.drawable.icon_c as
	        // the default image.
	        ImageLoaderUtils.displayHeadImage(url, mImageView, R.drawable.icon_c);
	    }
	  
	  public void updateServices(ArrayList<YkServices> services){
		  // Clears and refills the list object given to the constructor, so the caller's list
		  // changes too; that list must be non-null and must support clear and addAll.
		  this.services.clear();
		  this.services.addAll(services);
		  notifyDataSetChanged();
	  }
}
