/*
 * Maps City to the CITY table for greenDAO: id goes to the _id primary key, and name and pid go to
 * nullable text columns. AbstractDao calls bindValues to fill insert and update statements. It
 * calls readEntity and readKey to build objects from a cursor, reading columns at offset, offset+1
 * and offset+2 in the order Properties declares them.
 */
package com.aldatro.lawyer.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CITY".
 */
public class CityDao extends AbstractDao<City, Long> {
    public static final String TABLENAME = "CITY";

    public static class Properties {
        /**
         * The ordinals 0 to 2 must match the column order that bindValues and readEntity use.
         */
        public final static Property Id = new Property(0, int.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Pid = new Property(2, String.class, "pid", false, "PID");
    }

    public CityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CITY\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," +
                "\"NAME\" TEXT," +
                "\"PID\" TEXT);");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, City entity) {
        // Clearing first matters: a reused statement would otherwise keep the previous entity's
        // name or pid when this one has null there. A skipped slot stays unbound, which SQLite
        // stores as NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.id);
        if (entity.name != null) stmt.bindString(2, entity.name);
        if (entity.pid != null) stmt.bindString(3, entity.pid);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, City entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset);
    }

    @Override
    public City readEntity(Cursor cursor, int offset) {
        return new City(cursor.getInt(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        entity.id = cursor.getInt(offset);
        entity.name = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.pid = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(City entity, long rowId) {
        // The row id is cast to int to match City.id, so only ids within int range come back
        // unchanged.
        entity.id = (int) rowId;
        return rowId;
    }

    @Override
    public Long getKey(City entity) {
        // Any non-null entity has a key, since id is a primitive int that defaults to 0.
        return entity != null ? Long.valueOf(entity.id) : null;
    }

    @Override
    public boolean hasKey(City entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
