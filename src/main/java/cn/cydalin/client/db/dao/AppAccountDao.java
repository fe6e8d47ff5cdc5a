/*
 * Maps AppAccount objects to rows of the APP_ACCOUNT table through greenDAO. The Properties
 * ordinals fix the column order (_id, USER_NAME, PASSWORD, CUSTOM_LOGOUT), and bindValues and both
 * readEntity methods use that same order. bindValues fills an insert or update statement,
 * readEntity rebuilds an entity from a cursor, and updateKeyAfterInsert copies the new row id back
 * into the entity. Changing a column means changing createTable, Properties, bindValues and both
 * readers together.
 */
package cn.cydalin.client.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.cydalin.client.entity.AppAccount;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table APP_ACCOUNT (greenDAO 1.3 style). */
public class AppAccountDao extends AbstractDao<AppAccount, Long> {

    public static final String TABLENAME = "APP_ACCOUNT";

    /** Properties of entity AppAccount. */
    public static class Properties {
        /**
         * The true flag marks Id as the primary key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserName = new Property(1, String.class, "userName", false, "USER_NAME");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Custom_logout = new Property(3, Integer.class, "custom_logout", false, "CUSTOM_LOGOUT");
    }

    public AppAccountDao(DaoConfig config) {
        super(config);
    }

    public AppAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists the statement becomes CREATE TABLE IF NOT EXISTS, so it runs without an
        // error on a database that already has the table.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "'APP_ACCOUNT' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'USER_NAME' TEXT," +
                "'PASSWORD' TEXT," +
                "'CUSTOM_LOGOUT' INTEGER" +
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_ACCOUNT'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppAccount entity) {
        // The statement is reused across entities. A null field is skipped rather than bound, so
        // clearing first makes it SQL NULL instead of the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes start at 1, while Property ordinals start at 0.
            stmt.bindLong(1, id);
        }
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(2, userName);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        Integer custom_logout = entity.getCustom_logout();
        if (custom_logout != null) {
            stmt.bindLong(4, custom_logout);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Columns are read at offset plus the ordinal, so the same code also works when this
        // entity's columns start later in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppAccount readEntity(Cursor cursor, int offset) {
        // Each column is tested for NULL first because getLong, getString and getInt would not
        // give null for it, so null fields are read back as null.
        return new AppAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
    }

    @Override
    public void readEntity(Cursor cursor, AppAccount entity, int offset) {
        // Reuses the reader that builds a new entity and copies its fields, which creates one
        // temporary object per call.
        AppAccount read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setUserName(read.getUserName());
        entity.setPassword(read.getPassword());
        entity.setCustom_logout(read.getCustom_logout());
    }

    @Override
    protected Long updateKeyAfterInsert(AppAccount entity, long rowId) {
        // The rowid SQLite returns is the INTEGER PRIMARY KEY _id, so the entity receives its new
        // key here.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppAccount entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
