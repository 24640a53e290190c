/*
 * Maps IMUser objects to rows of IMUSER, with USERNAME as the text primary key and NICKNAME and
 * ICON as nullable text. Property ordinals 0 to 2 match the CREATE statement, bind positions 1 to
 * 3 and cursor offsets offset to offset+2. A column added in one of these places must be added in
 * all of them.
 */
package com.lanvaren.store.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of table IMUSER: the chat user cache, keyed by user name.
 */
public class IMUserDao extends AbstractDao<IMUser, String> {

    public static final String TABLENAME = "IMUSER";

    public static class Properties {
        /**
         * The true flag marks Username as the primary key, so loads and deletes by key go through
         * this column.
         */
        public static final Property Username = new Property(0, String.class, "username", true, "USERNAME");
        public static final Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public static final Property Icon = new Property(2, String.class, "icon", false, "ICON");
    }

    public IMUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"IMUSER\" (" +
                "\"USERNAME\" TEXT PRIMARY KEY NOT NULL ," +
                "\"NICKNAME\" TEXT," +
                "\"ICON\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"IMUSER\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, IMUser entity) {
        // The statement is reused across rows, so the bindings are cleared first. Any field
        // skipped below because it is null is then bound as NULL, not as the previous row's value.
        stmt.clearBindings();
        bind(stmt, 1, entity.getUsername());
        bind(stmt, 2, entity.getNickname());
        bind(stmt, 3, entity.getIcon());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, IMUser entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    private static void bind(DatabaseStatement stmt, int index, String value) {
        if (value != null) {
            stmt.bindString(index, value);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // A NULL in the key column gives a null key instead of an exception.
        return cursor.isNull(offset) ? null : cursor.getString(offset);
    }

    @Override
    public IMUser readEntity(Cursor cursor, int offset) {
        IMUser entity = new IMUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, IMUser entity, int offset) {
        entity.setUsername(cursor.isNull(offset) ? null : cursor.getString(offset));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(IMUser entity, long rowId) {
        // The key is the user name, not the SQLite row id, so rowId is ignored.
        return entity.getUsername();
    }

    @Override
    public String getKey(IMUser entity) {
        return entity != null ? entity.getUsername() : null;
    }

    @Override
    public boolean hasKey(IMUser entity) {
        // A user without a name counts as having no key. Because USERNAME is NOT NULL, such a row
        // fails on insert.
        return entity.getUsername() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
