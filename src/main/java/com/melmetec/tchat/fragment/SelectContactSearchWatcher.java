/*
 * Reacts to edits of the contact search box. After every change it asks the fragment to filter.
 * When both adapter and sideBar exist, it hides the side bar while text is present and shows it
 * again once the box is empty. In video call and meeting modes it also resets the confirm button:
 * non-empty search text disables it, and clearing the text re-enables it only if selectedMap is
 * non-empty.
 */
package com.melmetec.tchat.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.galretro.yunkangservice.R;

/**
 * Search watcher for select contact list
 *
 */
class SelectContactSearchWatcher implements TextWatcher {
    
    final SelectContactWithOrgListFragment fragment;
    
    SelectContactSearchWatcher(SelectContactWithOrgListFragment fragmentRef) {
        this.fragment = fragmentRef;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Filtering runs even when adapter or sideBar is null; only the view updates below depend
        // on them.
        this.fragment.onSearchTextChanged(s);
        if(this.fragment.adapter != null && this.fragment.sideBar != null) {
              // Emptiness is read from searchEditText rather than s, so this assumes the watcher
              // is attached to that field.
              if (!TextUtils.isEmpty(this.fragment.searchEditText.getText())) {
                  this.fragment.sideBar.setVisibility(View.GONE);
                  if(this.fragment.fromKey == SelectContactWithOrgListFragment.MODE_VIDEO_CALL ||  this.fragment.fromKey == SelectContactWithOrgListFragment.MODE_MEETING) {
                      if(this.fragment.fromAppointActivity) {
                          this.fragment.confirmButton.setText("确定");
                      } else {
                          this.fragment.confirmButton.setText("呼叫");
                      }
                      // While searching, the button is disabled and its label has no count,
                      // however many contacts are selected.
                      this.fragment.confirmButton.setEnabled(false);
                      this.fragment.confirmButton.setClickable(false);
                      this.fragment.confirmButton.setTextColor(fragment.context.getResources().getColor(R.color.huise));
                }
            } else {
              this.fragment.sideBar.setVisibility(View.VISIBLE);
              if(this.fragment.fromKey == SelectContactWithOrgListFragment.MODE_VIDEO_CALL ||  this.fragment.fromKey == SelectContactWithOrgListFragment.MODE_MEETING) {
                  // With an empty selection nothing here touches the button, so it stays as the
                  // search branch left it: disabled, with no count.
                  if(this.fragment.selectedMap.size() > 0) {
                      this.fragment.confirmButton.setClickable(true);
                      this.fragment.confirmButton.setEnabled(true);
                      this.fragment.confirmButton.setTextColor(fragment.context.getResources().getColor(R.color.white));
                      if(this.fragment.fromAppointActivity) {
                          // Two selected contacts, for example, give the fixed text followed by
                          // "(2)".
                          this.fragment.confirmButton.setText("确定(" + this.fragment.selectedMap.size() + ")");
                      } else {
                          this.fragment.confirmButton.setText("呼叫(" + this.fragment.selectedMap.size() + ")");
                      }
                  }
              }
          }
        }
    }
}
