/*
 * Stores login credentials in a single SQLite table with an autoincrement id. Rows are only
 * appended, and the newest row is the one read back. Every public method opens the database itself
 * and closes the helper before returning, so no open connection is held between calls.
 */
package com.selrelia.foramobil.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrelia.foramobil.datamodel.User;

/**
 * Keeps the users that "remember me" saves; getAllUser gives the newest one.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "foramobil.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_USER = "user";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The autoincrement id gives each insert a higher number than the ones before it, and
        // getAllUser relies on that order.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, firm_code TEXT, user_name TEXT, password TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table, so every saved user is lost before it is created
        // again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    /**
     * Counts every row, duplicates included, and the finally block closes the helper even when the
     * query throws.
     */
    public long getUsersCount() {
        try {
            return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_USER);
        } finally {
            close();
        }
    }

    public User getAllUser() {
        // Sorting by id DESC with limit "1" returns only the last inserted row; for example, with
        // ids 1 and 2 stored, only row 2 comes back.
        Cursor cursor = getReadableDatabase().query(TABLE_USER, new String[]{"firm_code", "user_name", "password"},
                null, null, null, null, "id DESC", "1");
        try {
            // An empty table gives no first row, so callers get null instead of a User.
            if (!cursor.moveToFirst()) {
                return null;
            }
            User user = new User();
            user.setFirmCode(cursor.getString(0));
            user.setUserName(cursor.getString(1));
            user.setPassword(cursor.getString(2));
            return user;
        } finally {
            // The cursor is closed before the helper that owns its database.
            cursor.close();
            close();
        }
    }

    public void addUser(User user) {
        ContentValues values = new ContentValues();
        values.put("firm_code", user.getFirmCode());
        values.put("user_name", user.getUserName());
        values.put("password", user.getPassword());
        // Each call adds a new row even for identical values, and that row becomes the one
        // getAllUser returns next.
        getWritableDatabase().insert(TABLE_USER, null, values);
        close();
    }
}
