/*
 * Stores registered users in one SQLite table and answers login and email lookups with
 * parameterised queries. insertdata adds a row, userlogin and CheckEmailExist go through the
 * private count helper, and GetExistEmail reads one full row back into a User_Model.
 */
package torvidex.com.smart_farm_boundary.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import torvidex.com.smart_farm_boundary.model.User_Model;

public class User_Database extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "User_Database";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_USER = "user_details";
    private static final String KEY_F_NAME = "f_name";
    private static final String KEY_L_NAME = "l_name";
    private static final String KEY_EMAIL_ID = "email_id";
    private static final String KEY_PASSWORD = "password";

    public User_Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // email_id is UNIQUE, so each email has at most one row.
        db.execSQL("CREATE TABLE " + TABLE_USER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_F_NAME + " TEXT, " + KEY_L_NAME + " TEXT, " + KEY_EMAIL_ID + " TEXT UNIQUE, " + KEY_PASSWORD + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops every stored user and recreates the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        onCreate(db);
    }

    public void insertdata(User_Model user) {
        ContentValues values = new ContentValues();
        values.put(KEY_F_NAME, user.getF_name());
        values.put(KEY_L_NAME, user.getL_name());
        values.put(KEY_EMAIL_ID, user.getEmailId());
        values.put(KEY_PASSWORD, user.getPassword());
        // A duplicate email violates UNIQUE; insert then returns -1 without throwing, and this
        // method does not pass that result back.
        getWritableDatabase().insert(TABLE_USER, null, values);
    }

    public boolean userlogin(String username, String password) {
        return count(KEY_EMAIL_ID + "=? AND " + KEY_PASSWORD + "=?", username, password) > 0;
    }

    public boolean CheckEmailExist(String email) {
        // A null email returns false without querying.
        return email != null && count(KEY_EMAIL_ID + "=?", email) > 0;
    }

    public User_Model GetExistEmail(String email) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_USER, null, KEY_EMAIL_ID + "=?",
                new String[]{email}, null, null, null)) {
            // No row for the email gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            User_Model user = new User_Model();
            user.setF_name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_F_NAME)));
            user.setL_name(cursor.getString(cursor.getColumnIndexOrThrow(KEY_L_NAME)));
            user.setEmailId(cursor.getString(cursor.getColumnIndexOrThrow(KEY_EMAIL_ID)));
            user.setPassword(cursor.getString(cursor.getColumnIndexOrThrow(KEY_PASSWORD)));
            return user;
        }
    }

    private long count(String selection, String... args) {
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds and column 0 holds the
        // count, which is 0 when nothing matches.
        try (Cursor cursor = getReadableDatabase().query(TABLE_USER, new String[]{"COUNT(*)"}, selection,
                args, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }
}
