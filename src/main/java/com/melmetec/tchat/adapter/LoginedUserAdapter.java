/*
 * Lists previously logged-in user names, each with a delete button. Both taps go to the owner's
 * Handler: tapping a name sends LOGIN_USER with the name as obj, and tapping delete sends
 * DELETE_USER with the position in arg1 and arg2 and the name as obj. The handler decides what
 * happens next, including removing the entry and refreshing the list through setUsers.
 */
package com.melmetec.tchat.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.Constants;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;

public class LoginedUserAdapter extends BaseAdapter {

	/**
	 * The empty list is replaced by whatever the constructor receives.
	 */
	ArrayList<String> users = new ArrayList<String>();
	Context context;
	Handler handler;
	private LayoutInflater inflater;

	public LoginedUserAdapter(Context ctx, Handler handler,
			ArrayList<String> users) {

		this.handler = handler;
		this.users = users;
		this.context = ctx;
		inflater = LayoutInflater.from(ctx);

	}

	public void setUsers(ArrayList<String> users) {

		// Does not notify; the caller must call notifyDataSetChanged afterwards.
		this.users = users;
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int arg0) {
		return users.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LoginedUserViewHolder holder = null;

		if (convertView == null) {
			holder = new LoginedUserViewHolder();
			convertView = inflater.inflate(R.layout.logined_user_item, null);
			holder.textView = (TextView) convertView
					.findViewById(R.id.item_text);
			holder.deleteView = (ImageView) convertView
					.findViewById(R.id.img_del);
			convertView.setTag(holder);
		} else {
			holder = (LoginedUserViewHolder) convertView.getTag();
		}
		holder.textView.setText(users.get(position));
		
			// Listeners are rebuilt on every bind so a recycled row reports its current position;
			// the name is read at click time, from the list held at that moment.
			holder.textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Message msg = handler.obtainMessage(Constants.LOGIN_USER);
					msg.obj = users.get(position);
					handler.sendMessage(msg);
				}
			});
			holder.deleteView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position goes into both integer arguments of the message.
					Message msg = handler.obtainMessage(Constants.DELETE_USER,
							position, position);
					msg.obj = users.get(position);
					handler.sendMessage(msg);

				}
			});

		
		return convertView;
	}

	class LoginedUserViewHolder {
		public TextView textView;
		public ImageView deleteView;
	}

}
