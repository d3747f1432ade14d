/*
 * Hosts the contact-picking fragment in the rContact container and attaches it only once, reusing
 * a copy already registered under its tag. Activity results are passed on to that fragment, and
 * leaving the screen clears the forwarding flag in MessageDetailActivity.
 */
package com.melmetec.tchats;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.melmetec.tchat.fragment.SelectContactWithOrgListFragment;
import com.melmetec.tchat.log.Logger;
import com.galretro.yunkangservice.R;

public class SelectContactWithOrgListActivity extends BaseActivity {

	private Fragment fragment;
	
	private final int maxSize = 4096;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.select_contact_withor_list);
	    addFragment();
	}

    private void addFragment() {
        // After the activity is recreated, the fragment manager may already hold the fragment
        // under this tag; reusing it prevents a second copy from being stacked in the container.
        fragment = getSupportFragmentManager().findFragmentByTag("selectContactFragment");
        if (fragment != null) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        
		fragment = new SelectContactWithOrgListFragment();
		ft.add(R.id.rContact, fragment, "selectContactFragment");

        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // add can then be lost on restore.
        ft.commitAllowingStateLoss();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Clears the static forwarding flag whenever this screen is destroyed, whether or not a
    	// contact was picked.
    	MessageDetailActivity.isForwarding=false;
    	Logger.debug("huanhuan", "SelectContactWithOrgListActivity onDestroy!");
     }

  @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("ChenWei", "onActivityResult");
        // The fragment gets the result before the base class does, and only when one was found or
        // created in addFragment.
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
