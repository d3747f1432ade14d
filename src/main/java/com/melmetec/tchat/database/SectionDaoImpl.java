/*
 * Replaces and reads the current user's section list in table_zx_section. saveListInfos deletes
 * the user's rows, then inserts the list in order, numbering _id from 1 so the order comes back as
 * sort. The selected flag is stored inverted: 0 for selected and 1 for not. getListInfoSections
 * returns only the selected rows and getListInfos returns all rows, both ordered by _id.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.melmetec.tchat.dao.ListInfoDao;
import com.melmetec.tchat.http.bean.ListInfoSectionData;
import com.melmetec.tchat.im.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Section rows are kept per company. Every read and write here uses the current user's getUserId
 * value, cast to int, as companyId.
 */
public class SectionDaoImpl implements ListInfoDao {
	@Override
	public DatabaseSession getDatabase() {
	    return DbHelperManager.getInstance().getDbHelper();
	}

    @Override
    public int updateRecord(String where, String whereArgs[], ContentValues values) {
        return getDatabase().update("table_zx_section", values, where, whereArgs);
    }

    @Override
	public void clearListInfos(int type){
		ContentValues values = new ContentValues();
        values.put("companyId",(int)UserInfoManager.getInstance().getUserId());
        getDatabase().deleteMatching("table_zx_section",values);
	}
	
	@Override
	public List<ListInfoSectionData> getListInfoSections(int type){
		// section_selected = 0 means selected, so this returns just the selected sections.
		return cursorToSections(getDatabase().query("table_zx_section", null, "companyId='%q'and section_selected='%q'",
                new String[]{String.valueOf((int)UserInfoManager.getInstance().getUserId()),String.valueOf(0)}, null, null, "_id"));
	}
	
	@Override
	public List<ListInfoSectionData> getListInfos(int type){
		return cursorToSections(getDatabase().query("table_zx_section", null, "companyId='%q'",
                new String[]{String.valueOf((int)UserInfoManager.getInstance().getUserId())}, null, null, "_id"));
	}
	
	private  List<ListInfoSectionData> cursorToSections(Cursor cursor){
		 List<ListInfoSectionData> sectionList = new ArrayList<ListInfoSectionData>();
		 if (cursor !=null ) {
			 if (cursor.getCount() > 0 ) {
			 while (cursor.moveToNext()) {
				 ListInfoSectionData data = new ListInfoSectionData();
				 data.setSectionname(cursor.getString(cursor.getColumnIndex("section_name")));
				 data.setType(cursor.getInt(cursor.getColumnIndex("section_type")));
				 // Stored values other than 0 and 1 leave the selected flag at its default.
				 if (cursor.getInt(cursor.getColumnIndex("section_selected")) == 0) {
					 data.setSelected(true);
				 } else if (1 == cursor.getInt(cursor.getColumnIndex("section_selected"))){
					 data.setSelected(false);
				 }
				 data.setSort(cursor.getInt(cursor.getColumnIndex("_id")));
				 sectionList.add(data);
			 }
		    }
		 	cursor.close();
		 }
		 return sectionList; 
	}

	@Override
	public int saveListInfos(List<ListInfoSectionData> list){
		int result = 0;
		     DatabaseSession db = getDatabase();
		     // Rows are cleared before the empty check, so saving a null or empty list leaves the
		     // user with no sections.
		     clearListInfos((int)UserInfoManager.getInstance().getUserId());
		     if (list == null || list.size() == 0) {
		    	 return result;
		     }
		     db.beginTransaction();
	         try {
	         if (list != null && list.size() > 0) {
	         for(int i = 1; i <= list.size();i++){
	             ContentValues values = new ContentValues();
	             // _id runs from 1 to n in list order. Example: [A selected, B not] stores A as
	             // _id 1 with 0 and B as _id 2 with 1. getListInfoSections then returns only A,
	             // with sort 1.
	             values.put("_id", i);
	             values.put("companyId",(int)UserInfoManager.getInstance().getUserId());
	             values.put("section_name", list.get(i-1).getSectionname());
	             values.put("section_type", list.get(i-1).getType());
	             if (list.get(i-1).isSelected()) {
	            	 values.put("section_selected",0);
	             }else {
	            	 values.put("section_selected",1);
	             }
	           
	             db.insert("table_zx_section", values);
	           }
	         }
	        }finally{
	            db.endTransaction();
	        }
			// Returns 0 on every path.
			return 0;
	}
}
