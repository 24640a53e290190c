/*
 * Defines schema version 1 of the app database, with the single table IMUSER, and builds sessions
 * over it. MyApplication opens "store.db" through DevOpenHelper. Its onCreate makes the table in a
 * new file, and its onUpgrade drops and rebuilds the table when the stored version differs from
 * SCHEMA_VERSION. A DaoMaster over that database then hands out DaoSessions built from the DAO
 * configuration it registered.
 */
package com.lanvaren.store.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * The app database's schema (version 1): its tables and the sessions on it.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists the statement gets IF NOT EXISTS, so running it where the table already
     * exists leaves the table as it is instead of failing.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        IMUserDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        IMUserDao.dropTable(db, ifExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Puts the DAO's config into daoConfigMap, which every new session clones from.
        registerDaoClass(IMUserDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope keeps one object per key for the life of the session, so two loads of the
        // same user name return the same IMUser instance.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates the tables on first use. */
    public abstract static class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // The file is new when onCreate runs, so a plain CREATE TABLE is enough here.
            createAllTables(db, false);
        }
    }

    /** For development: an upgrade drops the tables and makes them anew (the cache is refilled). */
    public static class DevOpenHelper extends OpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
