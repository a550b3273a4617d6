/*
 * Keeps a local SQLite cache in which each row holds one object serialized to text. The static
 * helper opens the database. saveList replaces a whole table in one transaction and stores each
 * object's list index in SEQ. loadList reads the rows back in SEQ order, so a saved list comes
 * back in its original order. The repositories pass the table name as a string, so that name must
 * match one created in onCreate.
 */
package com.selnovia.jiupifapt.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.selnovia.jiupifapt.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.cj.util.SerializeUtils;

/**
 * 本地缓存数据库：系统通知、省市区、商品分类。每行保存一个序列化的对象
 */
public class CacheDatabase extends SQLiteOpenHelper {

    static final String NAME = "cache.db";
    static final int VERSION = 1;

    public static final Uri SYS_NOTICE_URI = Uri.parse("content://com.selnovia.jiupifapt.cache/CACHE_SYS_NOTICE");

    // Opened on first use, once the application exists.
    static final CacheDatabase dbHelper = new CacheDatabase(MyApplication.getInstance());

    CacheDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The notice table is keyed by a text ID, while the two list tables are keyed by their
        // position in the list.
        db.execSQL("create table CACHE_SYS_NOTICE (ID text primary key, CONTENT text)");
        db.execSQL("create table CACHE_REGION (SEQ integer primary key, CONTENT text)");
        db.execSQL("create table CACHE_CATEGORY (SEQ integer primary key, CONTENT text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every cached table and recreates it empty, so all cached rows
        // are lost.
        db.execSQL("drop table if exists CACHE_SYS_NOTICE");
        db.execSQL("drop table if exists CACHE_REGION");
        db.execSQL("drop table if exists CACHE_CATEGORY");
        onCreate(db);
    }

    /**
     * Replaces all rows of a list table with the given objects, in order.
     */
    static void saveList(String table, List<?> items) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The delete and all the inserts share one transaction, so a reader sees either the old
        // list or the complete new one, never a mix of the two.
        db.beginTransaction();
        try {
            // Every existing row is removed first, so the table ends up holding exactly the given
            // list; saving an empty list clears the table.
            db.delete(table, null, null);
            for (int i = 0; i < items.size(); i++) {
                ContentValues cv = new ContentValues();
                // The list index becomes SEQ, and loadList sorts on it; saving [A, B] stores A
                // under 0 and B under 1.
                cv.put("SEQ", i);
                cv.put("CONTENT", SerializeUtils.serialize(items.get(i)));
                db.insert(table, null, cv);
            }
            // If an exception is thrown before this line, the transaction is never marked
            // successful, endTransaction rolls it back and the previous rows stay in place.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads a list table back in order; a row that fails to deserialize is skipped.
     */
    @SuppressWarnings("unchecked")
    static <T> List<T> loadList(String table) {
        List<T> list = new ArrayList<T>();
        // Sorting by SEQ gives back the objects in the order they were saved.
        Cursor c = dbHelper.getReadableDatabase().query(table, new String[]{"CONTENT"}, null, null, null, null, "SEQ");
        try {
            while (c.moveToNext()) {
                try {
                    list.add((T) SerializeUtils.deserialize(c.getString(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // The cursor is closed even when reading fails.
            c.close();
        }
        return list;
    }
}
