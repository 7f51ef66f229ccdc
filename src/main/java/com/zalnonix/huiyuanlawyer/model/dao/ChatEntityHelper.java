/*
 * Lazily opens the chatEntity database once and keeps a writable handle plus one DaoSession for
 * callers. getDao() builds the single instance on its first call. That is when the database opens
 * and greenDAO's DevOpenHelper runs its create or upgrade handling. Later calls return the same db
 * and session.
 */
package com.zalnonix.huiyuanlawyer.model.dao;

import android.database.sqlite.SQLiteDatabase;

import com.zalnonix.huiyuanlawyer.YuLawyerApp;
import com.zalnonix.huiyuanlawyer.model.bean.DaoMaster;
import com.zalnonix.huiyuanlawyer.model.bean.DaoSession;

/**
 * 聊天实体数据库
 */

public class ChatEntityHelper {

    private SQLiteDatabase db;
    private static ChatEntityHelper helper;
    private DaoSession session;

    private ChatEntityHelper(String dbName){
        DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(YuLawyerApp.instance, dbName, null);
        db = openHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        session = daoMaster.newSession();

    }

    public static ChatEntityHelper getDao(){
        if (helper == null){
            helper = new ChatEntityHelper("chatEntity");
        }
        return helper;
    }

    public DaoSession getSession(){
        return session;
    }

    public SQLiteDatabase getDb(){
        return db;
    }

}
