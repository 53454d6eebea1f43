/*
 * Opens a version-1 SQLite database at the given path and creates an empty cityinfo table with id,
 * name and parentId columns when the database is first made. It then finds rows by exact name
 * through a writable handle that is opened once in the constructor and reused.
 */
package com.zalnovel.dongdonglive.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * sqlite数据库封装类
 */
public class CityDataBase extends SQLiteOpenHelper {

    private final SQLiteDatabase writableDatabase;

    public CityDataBase(Context context, String dataBasePathName) {
        super(context, dataBasePathName, null, 1);
        writableDatabase = getWritableDatabase();
    }
    //初次生成数据库的时候回调
    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql="create table "+"cityinfo"+"(id int,name varchar(10),parentId int)";
        db.execSQL(sql);
    }
    //数据库升级的时候回调
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    public Cursor query(String queryKey){
        // The key is passed as a bound argument, so it is never spliced into the SQL text, and the
        // caller owns and must close the returned cursor.
        return writableDatabase.rawQuery("select * from cityinfo where name=?", new String[]{queryKey});
    }
}
