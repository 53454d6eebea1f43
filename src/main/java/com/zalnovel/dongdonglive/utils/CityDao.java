/*
 * Opens a SQLite file read-only and looks up rows of its cityinfo table by name, parent id or id,
 * returning each cursor as is.
 */
package com.zalnovel.dongdonglive.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Module:   CityDao.java
 * <p>
 * Description: 城市数据库
 */

public class CityDao {

    SQLiteDatabase db;

    public CityDao(String path) {
        // Read-only mode means none of the queries here can modify the file.
        db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
    }

    public Cursor queryCity(String cityName) {
        // The city name is bound through the ? placeholder instead of being joined into the SQL,
        // and the returned cursor is left open for the caller.
        return db.rawQuery("select * from cityinfo where name=?", new String[] { cityName });
    }
    public Cursor queryParentId(String parentId) {
        return db.rawQuery("select * from cityinfo where parentId=?", new String[] { parentId });
    }
    public Cursor queryId(String id) {
        return db.rawQuery("select * from cityinfo where id=?", new String[] { id });
    }

}
