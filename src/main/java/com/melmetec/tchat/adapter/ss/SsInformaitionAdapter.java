/*
 * Backs an editable grid of section entries. The item list passed in is kept, not copied, so
 * moveItem and removeItem change the caller's list, and DeleteClickListener reaches the same list
 * through the package-private items field. Edit mode, the hidden position and the delete listener
 * are view state read by getView. The setters for edit mode and the hidden position redraw at
 * once.
 */
package com.melmetec.tchat.adapter.ss;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melmetec.tchat.http.bean.ListInfoSectionData;
import com.galretro.yunkangservice.R;

import java.util.ArrayList;
import java.util.Collections;

public class SsInformaitionAdapter extends BaseAdapter implements EditableAdapter {
    ArrayList<ListInfoSectionData> items;

    private Context context;
    private LayoutInflater inflater;

    OnDeleteListener deleteListener = null;

    /**
     * -1 hides no cell; any other value makes the cell at that index invisible.
     */
    private int hiddenPosition = -1;
    private boolean editMode = false;

    public SsInformaitionAdapter(Context context, ArrayList<ListInfoSectionData> items) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int item) {
        return items.get(item);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so visibility and
        // listeners from an earlier bind never carry over.
        convertView = inflater.inflate(R.layout.ssinformation_grid_item, null);
        ImageView deleteImg = (ImageView) convertView.findViewById(R.id.delete_img);
        TextView textView = (TextView) convertView.findViewById(R.id.item_text);
        textView.setText(items.get(position).getSectionname());
        // Type 1 entries use the title color outside edit mode and gray inside it; all other types
        // use black_light.
        if (items.get(position).getType() == 1 && !editMode) {
            textView.setTextColor(context.getResources().getColor(R.color.title));
        } else if (items.get(position).getType() == 1 && editMode) {
            textView.setTextColor(context.getResources().getColor(R.color.gray));
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.black_light));
        }
        if (position == hiddenPosition) {
            convertView.setVisibility(View.INVISIBLE);
        }
        // In edit mode, only entries whose type is not 1 show a delete button, so type 1 entries
        // cannot be removed from here.
        if (editMode && items.get(position).getType() != 1) {
            deleteImg.setVisibility(View.VISIBLE);
            deleteImg.setOnClickListener(new DeleteClickListener(this,position));
        } else {
            deleteImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void moveItem(int oldPosition, int newPosition) {
        // Nothing is redrawn here; the new order appears on the next refresh, for example from
        // setHiddenPosition.
        ListInfoSectionData item = items.get(oldPosition);
        // Adjacent swaps slide the entry one step at a time. Example: old 1, new 3 swaps (1,2)
        // then (2,3), which leaves the entry at 3 and shifts the entries from 2 and 3 down to 1
        // and 2.
        if (oldPosition < newPosition) {
            for (int i = oldPosition; i < newPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else if (oldPosition > newPosition) {
            for (int i = oldPosition; i > newPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        items.set(newPosition, item);
    }

    @Override
    public void setHiddenPosition(int position) {
        hiddenPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public void setEditMode(boolean isEditable) {
        editMode = isEditable;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface OnDeleteListener{
        void onDelete(ListInfoSectionData item);
    }
}
