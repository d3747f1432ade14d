/*
 * Orders ListInfoSectionData entries so that type-1 entries come first and all others after them,
 * each group ascending by sort value.
 */
package com.melmetec.tchat.chat;

import com.melmetec.tchat.http.bean.ListInfoSectionData;

import java.util.Comparator;

class SectionComparator implements Comparator{
    SectionComparator( final ServiceSectionManager.SectionSyncTask  task) {
        this.task = task;
    }

    final ServiceSectionManager.SectionSyncTask task;
    @Override
    public int compare(Object o1, Object o2) {
        return compareSections((ListInfoSectionData) o1,(ListInfoSectionData) o2);
    }

    /**
     * Example: a type-1 section with sort 3 against a type-2 section with sort 0 gives -1, so the
     * type-1 section goes first despite its larger sort.
     */
    public int compareSections(ListInfoSectionData lhs, ListInfoSectionData rhs) {
        int result ;
        if(lhs.getType() == 1 && rhs.getType() == 1){
            result = lhs.getSort() - rhs.getSort();
        } else if(lhs.getType() == 1 && rhs.getType() != 1){
            result =  -1;
        } else if(lhs.getType() != 1 && rhs.getType() == 1){
            result = 1;
        } else{
            result = lhs.getSort() - rhs.getSort();
        }
        return result;
    }
}
