/*
 * Stores offline measurement records in a local SQLite table and reads them back, through one
 * shared manager. A caller takes the instance from getInstance and calls init with a Context
 * before any other method; until then add, delete and query each throw NullPointerException. Add
 * and delete open a writable database for each call, close it in a finally block, and report
 * failure as false instead of throwing. The query fills one OfflineData per row by matching each
 * declared field name to the column with the same name.
 */
package com.solrono.sdk.module.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库管理类（用于离线数据）
 */
public class DBManager {

    private DBManager instance = null;
    /**
     * Set by init and used by every later call; null means init has not run, which each data
     * method checks first.
     */
    private DBOpenHelper dbHelper = null;

    /**
     * The nested class loads only when getInstance first reads it, so the single DBManager is
     * created lazily and JVM class initialisation creates it once.
     */
    private static class InstanceHolder {
        public static DBManager instance = new DBManager();
    }

    /**
     * The private constructor keeps the holder's object as the only instance.
     */
    private DBManager() {
    }

    /**
     * 取得单例
     */
    public static DBManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 初始化操作
     *
     * @param context
     */
    public void init(Context context) {
        // Later calls keep the first helper, so a Context passed on a second call is ignored.
        if(dbHelper == null){
            dbHelper = new DBOpenHelper(context);
        }
    }

    /**
     * 添加一条离线数据
     * @param data 离线数据实体类
     * @return
     */
    public boolean addOfflineData(OfflineData data){
        if(dbHelper == null){
            throw new NullPointerException("数据库未初始化!");
        }
        boolean result = true;

        SQLiteDatabase db = null;
        // The values are bound to the eleven placeholders by position, so this order must match
        // the column list in the insert; the table's own column order does not matter because the
        // columns are named.
        try {
            //构造参数
            Object[] values ={
                    data.userId, data.name, data.sex, data.age,
                    data.weight, data.height, data.thirdUserId, data.offlinedata,
                    data.devicecode, data.filePath, data.measuredate
            };
            //打开数据库
            db = dbHelper.getWritableDatabase();
            //执行添加数据
            db.execSQL("insert into offline_data" +
                    "(userId,name,sex,age,weight," +
                    "height,thirdUserId,offlinedata,devicecode,filePath,measuredate)" +
                    " values(?,?,?,?,?," +
                    "?,?,?,?,?,?)", values);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while opening or inserting is reported as false, and the database is
            // still closed in finally.
            result = false;
        } finally {
            //关闭数据库
            if(db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 根据id删除一条离线数据
     *
     * @param id 离线数据对应的id
     * @return
     */
    public boolean deleteOfflineData(int id) {
        if(dbHelper == null){
            throw new NullPointerException("数据库未初始化!");
        }
        boolean result = true;

        SQLiteDatabase db = null;
        // The id is an int, so only digits reach the SQL; an id with no row deletes nothing and
        // still returns true.
        try {
            //SQL语句
            String sql = "delete from offline_data where id = " + id;
            //打开数据库
            db = dbHelper.getWritableDatabase();
            //执行sql
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            //关闭数据库
            if(db != null) {
                db.close();
            }
        }
        return result;
    }

    /**
     * 查询离线数据记录
     *
     * @param field 排序字段
     * @return 返回所有记录
     */
    public List<OfflineData> queryOfflineData(String field) {
        if(dbHelper == null){
            throw new NullPointerException("数据库未初始化!");
        }
        //SQL语句
        String sql = "select * from offline_data order by " + field;
        //打开数据库
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //执行sql查询,获取游标
        Cursor cursor = db.rawQuery(sql, null);

        //存储所有数据记录
        List<OfflineData> contactList = null;
        // The list is created only when a cursor exists, so the result is an empty list when the
        // table has no rows.
        if (cursor != null) {
            contactList = new ArrayList<OfflineData>();
            //获取存储表的字段
            int count = OfflineData.class.getDeclaredFields().length;
            while (cursor.moveToNext()) {
                OfflineData data = new OfflineData();
                // Reflection drives the mapping, so a new OfflineData field needs a column of
                // exactly the same name in offline_data.
                Field[] fields = data.getClass().getDeclaredFields();
                for (Field field2 : fields) {
                    Class<?> type = field2.getType();
                    try {
                        // Only int and String fields are filled; fields of other types keep their
                        // defaults. For a row with id 3 and name "Ann", id gets getInt of the id
                        // column, 3, and name gets getString of the name column, "Ann".
                        if(type == int.class){
                            field2.set(data, cursor.getInt(cursor.getColumnIndex(field2.getName())));
                        }else if(type == String.class){
                            field2.set(data, cursor.getString(cursor.getColumnIndex(field2.getName())));
                        }
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                contactList.add(data);
            }
            // Only the cursor is closed here.
            cursor.close();
        }
        return contactList;
    }

}
