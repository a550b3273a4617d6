/*
 * Stores system notices in the CACHE_SYS_NOTICE table as serialized MessageBean text keyed by
 * notice ID, and reads them back by type. saveNotice and markNoticeRead write rows through
 * CacheDatabase.dbHelper. findNoticesByType reads and deserializes every row. deleteNotice goes
 * through the content resolver with CacheDatabase.SYS_NOTICE_URI instead of the helper.
 */
package com.selnovia.jiupifapt.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selnovia.jiupifapt.MyApplication;
import com.selnovia.jiupifapt.bean.MessageBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.cj.util.SerializeUtils;

/**
 * 该类用于将系统通知保存在本地数据库
 */
public class SysNoticeDao {

    public static void saveNotice(MessageBean msg) {
        ContentValues cv = new ContentValues();
        cv.put("ID", msg.getId());
        MyApplication.getInstance().getLogger().log("msg.getId == " + msg.getId() + " msg.gettype == " + msg.getType());

        try {
            // If serialization throws, CONTENT is left out of the values and the row below is
            // still written with only its ID.
            cv.put("CONTENT", SerializeUtils.serialize(msg));
            MyApplication.getInstance().getLogger().log(SerializeUtils.serialize(msg));
        } catch (IOException e) {
            e.printStackTrace();
        }


        // replace is SQLite INSERT OR REPLACE, so a row that clashes on a unique constraint is
        // overwritten rather than duplicated.
        CacheDatabase.dbHelper.getWritableDatabase().replace("CACHE_SYS_NOTICE", null,
                cv);
    }

    public static List<MessageBean> findNoticesByType(String type) {
        List<MessageBean> list = new ArrayList<MessageBean>();

        SQLiteDatabase db = CacheDatabase.dbHelper.getReadableDatabase();
        if (db.isOpen()) {
            // Every row is loaded and filtered in Java, because the type exists only inside the
            // serialized CONTENT.
            String query = "select * from CACHE_SYS_NOTICE";
            Cursor c = db.rawQuery(query, null);
            if (c != null) {

                MyApplication.getInstance().getLogger().log("c.getCount() == " + c.getCount());
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    MyApplication.getInstance().getLogger().log("query---findData");
                    String content = c.getString(c.getColumnIndex("CONTENT"));
                    try {
                        MessageBean bean = (MessageBean) SerializeUtils.deserialize(content);
                        // type is parsed once per row inside the try. A non-numeric type therefore
                        // throws on every row and yields an empty list, and a row that fails to
                        // deserialize is simply skipped.
                        if (bean.getType() == Integer.parseInt(type))
                            list.add(bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    c.moveToNext();
                }
                c.close();
            } else {
                MyApplication.getInstance().getLogger().log("c--- == null");
            }
        }

        // 返回列表
        return list;
    }

    public static void markNoticeRead(Context context, MessageBean msg) {

        // The caller's bean is changed in place before the write, so the caller sees isRead "1"
        // even if the update below matches no row.
        msg.setIsRead("1");
        ContentValues cv = new ContentValues();
        cv.put("ID", msg.getId());
        try {
            cv.put("CONTENT", SerializeUtils.serialize(msg));
            MyApplication.getInstance().getLogger().log(SerializeUtils.serialize(msg));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // update only changes an existing row with this ID. A notice that was never saved stays
        // absent, and no row is inserted.
        CacheDatabase.dbHelper.getWritableDatabase().update("CACHE_SYS_NOTICE",
                                                     cv, "ID=?",
                                                     new String[]{msg.getId()});
    }

    public static int deleteNotice(Context context, String id) {
        // Returns the row count the provider reports as deleted, which is 0 when no notice has
        // this id.
        return context.getContentResolver().delete(CacheDatabase.SYS_NOTICE_URI,
                                                   "ID=?", new String[]{id});
    }
}
