/*
 * Keeps signed-in players in one SQLite table keyed by username, with an isdefault flag marking
 * the user to restore. insertUser clears every flag and writes the new row with the flag set,
 * inside one transaction, so exactly one row is default after it commits. selectDefaultUser reads
 * that row back into a UserInfo. cancelDefaultUser clears the flag without deleting anyone, and
 * deleteUser removes one row by name. One helper per process shares the database.
 */
package com.branefen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branefen.bean.UserInfo;

/**
 * The players who signed in on this device. The last one saved is the default user, signed in
 * again on the next login.
 */
public class DBOpenHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "gamesdk_user.db";
    private static final String TABLE = "user";
    private static DBOpenHelper instance;

    private DBOpenHelper(Context context) {
        // Schema version 1; SQLiteOpenHelper calls onCreate only when the database file does not
        // exist yet.
        super(context, DB_NAME, null, 1);
    }

    /**
     * One helper for the application.
     */
    public static synchronized DBOpenHelper getInstace(Context context) {
        if (instance == null) {
            // The application context is kept rather than the caller's, so the static helper does
            // not hold on to an activity.
            instance = new DBOpenHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // username is the primary key, so there is one row per name; bindtype holds the bound
        // provider types as JSON array text.
        db.execSQL("CREATE TABLE " + TABLE + " (username TEXT PRIMARY KEY, password TEXT, token TEXT, cookie TEXT,"
                + " type INTEGER, isbind INTEGER, bindtype TEXT, applydel TEXT, lasttime TEXT, isdefault INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saves the user, replacing an earlier row of the same name, as the only default user.
     */
    public void insertUser(UserInfo user) {
        // Clearing the old default and writing the new row share one transaction. If the insert
        // throws, endTransaction runs without setTransactionSuccessful and rolls back, so the
        // previous default stays set.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            cancelDefaultUser(db);
            ContentValues values = new ContentValues();
            values.put("username", user.getUserName());
            values.put("password", user.getPassWord());
            values.put("token", user.getToken());
            values.put("cookie", user.getCookie());
            values.put("type", user.getType());
            values.put("isbind", user.getIsBind());
            // getBindSSonType gives an empty array for missing or unparsable text, so this column
            // gets "[]" rather than null.
            values.put("bindtype", user.getBindSSonType().toString());
            values.put("applydel", user.getApplyDel());
            values.put("lasttime", user.getLastTime());
            values.put("isdefault", 1);
            // CONFLICT_REPLACE deletes any row with the same username and inserts this one, so a
            // player who signs in again is updated in place.
            db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns null when no user is the default.
     */
    public UserInfo selectDefaultUser() {
        // Should several rows carry the flag, only the first one the cursor returns is used.
        Cursor cursor = getReadableDatabase().query(TABLE, null, "isdefault = ?", new String[]{"1"}, null, null, null);
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            UserInfo user = new UserInfo();
            user.setUserName(cursor.getString(cursor.getColumnIndexOrThrow("username")));
            user.setPassWord(cursor.getString(cursor.getColumnIndexOrThrow("password")));
            user.setToken(cursor.getString(cursor.getColumnIndexOrThrow("token")));
            user.setCookie(cursor.getString(cursor.getColumnIndexOrThrow("cookie")));
            user.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
            user.setIsBind(cursor.getInt(cursor.getColumnIndexOrThrow("isbind")));
            // The JSON text is stored back unparsed; UserInfo parses it only when getBindSSonType
            // is called.
            user.setBindSSonType(cursor.getString(cursor.getColumnIndexOrThrow("bindtype")));
            user.setApplyDel(cursor.getString(cursor.getColumnIndexOrThrow("applydel")));
            user.setLastTime(cursor.getString(cursor.getColumnIndexOrThrow("lasttime")));
            return user;
        } finally {
            cursor.close();
        }
    }

    public void deleteUser(String userName) {
        // Removes only the named row. If that row was the default, none remains, and
        // selectDefaultUser returns null.
        getWritableDatabase().delete(TABLE, "username = ?", new String[]{userName});
    }

    /**
     * No user stays the default, so the next login shows the sign-in choices.
     */
    public void cancelDefaultUser() {
        cancelDefaultUser(getWritableDatabase());
    }

    private void cancelDefaultUser(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("isdefault", 0);
        // There is no where clause, so the flag is cleared on every row.
        db.update(TABLE, values, null, null);
    }
}
