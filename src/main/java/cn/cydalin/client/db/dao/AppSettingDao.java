/*
 * Maps AppSetting entities to rows of the APP_SETTING table, a key/value store with an
 * auto-assigned _id. DaoMaster runs the static createTable and dropTable. The AbstractDao base
 * class calls the instance methods: bindValues puts an entity into a reused statement, and
 * readEntity builds an entity from a cursor row. The Properties ordinals, the column order in
 * CREATE, the bind indexes (ordinal + 1) and the cursor offsets all describe one layout, so they
 * must change together.
 */
package cn.cydalin.client.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.cydalin.client.entity.AppSetting;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table APP_SETTING (greenDAO 1.3 style). */
public class AppSettingDao extends AbstractDao<AppSetting, Long> {

    public static final String TABLENAME = "APP_SETTING";

    /** Properties of entity AppSetting. */
    public static class Properties {
        /**
         * Only Id is marked as the primary key (fourth argument true), mapped to column _id; each
         * ordinal is the column's position in a row.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Setting_key = new Property(1, String.class, "setting_key", false, "SETTING_KEY");
        public final static Property Setting_value = new Property(2, String.class, "setting_value", false, "SETTING_VALUE");
    }

    public AppSettingDao(DaoConfig config) {
        super(config);
    }

    public AppSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring _id as INTEGER PRIMARY KEY makes it the SQLite rowid, so an insert with a null
        // id gets a fresh number that updateKeyAfterInsert writes back.
        db.execSQL("CREATE TABLE " + constraint + "'APP_SETTING' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'SETTING_KEY' TEXT," +
                "'SETTING_VALUE' TEXT" +
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'APP_SETTING'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AppSetting entity) {
        // The statement is reused across entities, and null fields are skipped below; clearing
        // first keeps a null field from inheriting the previous entity's value, so it is stored as
        // NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String setting_key = entity.getSetting_key();
        if (setting_key != null) {
            stmt.bindString(2, setting_key);
        }
        String setting_value = entity.getSetting_value();
        if (setting_value != null) {
            stmt.bindString(3, setting_value);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 is _id; a NULL there gives a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AppSetting readEntity(Cursor cursor, int offset) {
        return new AppSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, AppSetting entity, int offset) {
        // Builds a fresh entity with the other overload and copies its fields over, so the passed
        // instance keeps its identity while every field, nulls included, is overwritten.
        AppSetting read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setSetting_key(read.getSetting_key());
        entity.setSetting_value(read.getSetting_value());
    }

    @Override
    protected Long updateKeyAfterInsert(AppSetting entity, long rowId) {
        // Receives the rowid SQLite assigned on insert, so the entity carries its key for later
        // updates and identity-scope lookups.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AppSetting entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
