/*
 * Answers the contact list's selection queries from the fragment's maps. canSelectContact checks
 * selectedMap, and canDeselectContact checks preselectedContactMap, which may be null.
 */
package com.melmetec.tchat.fragment;

/**
 * Checked state provider for select contact list
 *
 */
class SelectContactCheckedStateProvider implements SelectContactWithOrgListFragment.ContactSelectionListener {

    final SelectContactWithOrgListFragment fragment;
    
    SelectContactCheckedStateProvider(SelectContactWithOrgListFragment fragmentRef) {
        this.fragment = fragmentRef;
    }
    
    @Override
    public boolean canSelectContact(long uid) {
        // Returns true only when uid is already a key of selectedMap.
        return this.fragment.selectedMap.containsKey(uid);
    }

    @Override
    public boolean canDeselectContact(long uid) {
        // A null preselectedContactMap matches no contact, so this returns false.
        return this.fragment.preselectedContactMap != null && this.fragment.preselectedContactMap.containsKey(uid);
    }

}
