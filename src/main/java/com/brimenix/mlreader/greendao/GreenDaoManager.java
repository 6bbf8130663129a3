/*
 * Opens the app's database file once and keeps one session on it. The instance is built on the
 * first getInstance call, which needs MyApplication's context to be set already. On a schema
 * version change, the helper used here drops and recreates every table.
 */
package com.brimenix.mlreader.greendao;

import com.brimenix.mlreader.global.MyApplication;
import com.brimenix.mlreader.greendao.gen.DaoMaster;
import com.brimenix.mlreader.greendao.gen.DaoSession;

/**
 * Holds the one database session of the app; GreenDaoHelper takes its DAOs from it.
 */
public class GreenDaoManager {

    private static final String DB_NAME = "mlreader.db";

    private static GreenDaoManager manager;
    private final DaoSession session;

    private GreenDaoManager() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(MyApplication.getContext(), DB_NAME);
        // getWritableDb creates or upgrades the file as needed before the session is built.
        session = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * The method is synchronized, so two first calls cannot build two sessions on one file.
     */
    public static synchronized GreenDaoManager getInstance() {
        if (manager == null) {
            manager = new GreenDaoManager();
        }
        return manager;
    }

    public DaoSession getSession() {
        return session;
    }
}
