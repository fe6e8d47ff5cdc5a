/*
 * Maps SearchHistory entities, a city name with a visit count, to rows of the SEARCH_HISTORY
 * table. DaoMaster calls the static createTable and dropTable. The AbstractDao base class drives
 * the rest: it binds fields into a reused statement through bindValues and rebuilds entities from
 * cursor rows through readEntity. Property ordinals, the column order in CREATE, the bind indexes
 * (ordinal + 1) and the cursor offsets all describe one layout and must change together.
 */
package cn.cydalin.client.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import cn.cydalin.client.entity.SearchHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** DAO for table SEARCH_HISTORY (greenDAO 1.3 style). */
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /** Properties of entity SearchHistory. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Cityname = new Property(1, String.class, "cityname", false, "CITYNAME");
        /**
         * Boxed Integer, so an unset count stays null and is stored as NULL rather than 0.
         */
        public final static Property Visitnum = new Property(2, Integer.class, "visitnum", false, "VISITNUM");
    }

    public SearchHistoryDao(DaoConfig config) {
        super(config);
    }

    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY aliases the rowid, so a null id on insert lets SQLite pick the
        // key.
        db.execSQL("CREATE TABLE " + constraint + "'SEARCH_HISTORY' (" +
                "'_id' INTEGER PRIMARY KEY ," +
                "'CITYNAME' TEXT," +
                "'VISITNUM' INTEGER" +
                ");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'SEARCH_HISTORY'");
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // The base class reuses this statement; clearing drops the previous entity's values so
        // that a field skipped below as null is stored as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String cityname = entity.getCityname();
        if (cityname != null) {
            stmt.bindString(2, cityname);
        }
        Integer visitnum = entity.getVisitnum();
        if (visitnum != null) {
            // Stored in the INTEGER column through bindLong and read back with getInt in
            // readEntity.
            stmt.bindLong(3, visitnum);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // Arguments follow column order: offset + 0 is id, + 1 is cityname and + 2 is visitnum,
        // and each NULL column becomes a null field.
        return new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        SearchHistory read = readEntity(cursor, offset);
        entity.setId(read.getId());
        entity.setCityname(read.getCityname());
        entity.setVisitnum(read.getVisitnum());
    }

    @Override
    protected Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // rowId is the key SQLite assigned on insert; writing it back lets later update or delete
        // calls find the row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(SearchHistory entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
