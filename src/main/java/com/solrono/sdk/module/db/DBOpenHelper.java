/*
 * Creates and versions the SQLite file that DBManager uses for offline records. When the file does
 * not yet exist, SQLiteOpenHelper calls onCreate, which builds the single offline_data table. Its
 * column names match the OfflineData fields, so the reflective query can fill them.
 */
package com.solrono.sdk.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 操作数据库的Helper类
 */
public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * 数据库版本
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * 数据库名称
     */
    private static final String DATABASE_NAME = "tcxy_sdk_db";

    public DBOpenHelper(Context context) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created, not on every open.
        StringBuilder createBuilder =
                new StringBuilder("create table ");
        createBuilder.append("offline_data");
        // The id is assigned by SQLite on insert, which is why DBManager's insert leaves it out.
        createBuilder.append( "(id integer primary key autoincrement,");
        createBuilder.append( "userId varchar(64),");
        createBuilder.append( "name varchar(64),");
        createBuilder.append( "sex varchar(8),");
        // Age, height and weight are stored as text, matching OfflineData's String fields; SQLite
        // does not enforce the varchar lengths.
        createBuilder.append( "age varchar(8),");
        createBuilder.append( "height varchar(10),");
        createBuilder.append( "weight varchar(10),");
        createBuilder.append( "thirdUserId varchar(64),");
        createBuilder.append( "offlinedata varchar(30),");
        createBuilder.append( "devicecode varchar(64),");
        createBuilder.append( "filePath varchar(200),");
        createBuilder.append( "measuredate varchar(30))");
        db.execSQL(createBuilder.toString());
    }

    /**
     * 不处理数据库升级
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

}
