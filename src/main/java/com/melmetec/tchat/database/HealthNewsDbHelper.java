/*
 * Caches health news articles in table_news, tagging each row with a section in ext0 and a
 * subsection in ext1. saveHealthInfos replaces the rows of one section/subsection pair by deleting
 * them and then inserting the given list. getHealthInfosByRange reads that pair back and
 * getHealthInfos reads every row; both turn rows into HealthInforResponseData through fillNews.
 * updateRecord writes to table_versions, not to table_news.
 */
package com.melmetec.tchat.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.melmetec.tchat.dao.HealthInfoDao;
import com.melmetec.tchat.http.ss.response.HealthInformationResponse.HealthInforResponseData;

import java.util.ArrayList;
import java.util.List;

public class HealthNewsDbHelper implements HealthInfoDao {
    @Override
    public DatabaseSession getDatabase() {
        return DbHelperManager.getInstance().getDbHelper();
    }

    @Override
    public int updateRecord(String whereClause, String[] whereArgs, ContentValues cv) {
        return getDatabase().update("table_versions", cv, whereClause, whereArgs);
    }

    @Override
    public List<HealthInforResponseData> getHealthInfos() {
        // The "1=1" clause matches every row, so articles from all sections come back together.
        Cursor cursor = getDatabase().query("table_news", null, "1=1", null, null, null, null);
        List<HealthInforResponseData> infos = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    HealthInforResponseData healthInforResponseData = new HealthInforResponseData();
                    fillNews(cursor, healthInforResponseData);
                    infos.add(healthInforResponseData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return infos;
    }

    @Override
    public List<HealthInforResponseData> getHealthInfosByRange(String section, String subSection) {
        // Matches the ext0/ext1 pair written by saveHealthInfos, so the same two strings must be
        // passed to read back a saved list.
        Cursor cursor = getDatabase().query("table_news", null, "ext0='%q' AND ext1='%q'", new String[]{String.valueOf(section), String.valueOf(subSection)}, null, null, null);
        List<HealthInforResponseData> infos = new ArrayList();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    HealthInforResponseData healthInforResponseData = new HealthInforResponseData();
                    fillNews(cursor, healthInforResponseData);
                    infos.add(healthInforResponseData);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return infos;
    }

    /**
     * Copies the seven article columns into the bean; a null cursor or a null bean leaves it
     * untouched.
     */
    private void fillNews(Cursor cursor, HealthInforResponseData healthInforResponseData) {
        if (!(cursor == null || healthInforResponseData == null)) {
            healthInforResponseData.setAid(cursor.getString(cursor.getColumnIndex("article_id")));
            healthInforResponseData.setImage1(cursor.getString(cursor.getColumnIndex("article_image")));
            healthInforResponseData.setSource(cursor.getString(cursor.getColumnIndex("article_source")));
            healthInforResponseData.setTag(cursor.getString(cursor.getColumnIndex("article_tag")));
            healthInforResponseData.setTime(cursor.getString(cursor.getColumnIndex("article_time")));
            healthInforResponseData.setTitle(cursor.getString(cursor.getColumnIndex("article_title")));
            healthInforResponseData.setUrl(cursor.getString(cursor.getColumnIndex("article_url")));
        }
    }

    @Override
    public void saveHealthInfos(List<HealthInforResponseData> infos, String sectionName, String subSection) {
        // A null or empty list returns at once, so the rows already cached for the pair stay in
        // place.
        if (infos != null && infos.size() != 0) {
            DatabaseSession database = getDatabase();
            // Old rows for the pair are deleted before any insert, so the list replaces the pair's
            // contents instead of adding to them.
            database.delete("table_news", "ext0='%q' AND ext1='%q'", new String[]{String.valueOf(sectionName), String.valueOf(subSection)});
            // One ContentValues object is reused. Each item puts the same nine keys, so every
            // insert writes a full row with no values left over from the previous item.
            ContentValues values = new ContentValues();
            for (HealthInforResponseData data : infos) {
                // The section stored in ext0 comes from each item, not from sectionName. Items are
                // saved in order until the first one whose section name differs, and then the
                // method returns. For example, with sections [A, A, B, A] and sectionName A, two
                // rows are inserted and the last two items are not saved, while the old A rows
                // have already been deleted.
                if (TextUtils.equals(sectionName, data.getSectionName())) {
                    values.put("article_id", data.getAid());
                    values.put("article_image", data.getImage1());
                    values.put("article_source", data.getSource());
                    values.put("article_tag", data.getTag());
                    values.put("article_time", data.getTime());
                    values.put("article_title", data.getTitle());
                    values.put("article_url", data.getUrl());
                    values.put("ext0", data.getSectionName());
                    values.put("ext1", subSection);
                    database.insert("table_news", values);
                } else {
                    return;
                }
            }
        }
    }
}
