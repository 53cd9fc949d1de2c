/*
 * Keeps a local SQLite database named fmrd at version 1 with two tables: notification rows of
 * title, message and timestamp, and game rows of name, url and thumb. Each insert method opens a
 * writable database, adds one row and closes it. getNotifications reads every notification in
 * descending timestamp text order, and getGames reads up to 20 distinct games sorted by name. A
 * version change drops both tables and recreates them, discarding all stored rows.
 */
package com.garlelio.freemobilerecharge.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garlelio.freemobilerecharge.data.LedgerEntry;
import com.garlelio.freemobilerecharge.data.OptionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Database helper class that stores received notifications and games
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "fmrd";
    /**
     * Raising this value runs onUpgrade, which wipes both tables.
     */
    private static final int DATABASE_VERSION = 1;


    public DatabaseHelper(Context context) {
        //calls the super constructor, requesting the default cursor factory.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // The ids autoincrement, and timestamp is stored as formatted text rather than as a
        // number.
        db.execSQL("CREATE TABLE notification(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,title TEXT,msg TEXT,timestamp TEXT)");
        db.execSQL("CREATE TABLE game(id1 INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,name TEXT,url TEXT,thumb TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS notification");
        db.execSQL("DROP TABLE IF EXISTS game");
        onCreate(db);
    }


    public void insertNotification(LedgerEntry notification) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("title", notification.getTitle());
        values.put("msg", notification.getMessage());
        values.put("timestamp", notification.getTimestamp());
        db.insert("notification", null, values);
        db.close();
    }


    public void insertGame(OptionItem option) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        // OptionItem's code, label and value go into the name, url and thumb columns; getGames
        // passes them back to the constructor in that same order.
        values.put("name", option.getCode());
        values.put("url", option.getLabel());
        values.put("thumb", option.getValue());
        db.insert("game", null, values);
        db.close();
    }


    public List<LedgerEntry> getNotifications() {
        List<LedgerEntry> notifications = new ArrayList<LedgerEntry>();

// Select All Query
        String selectQuery = "SELECT  * FROM notification ORDER BY timestamp DESC ";

        SQLiteDatabase db = this.getWritableDatabase();
        // On an empty table moveToFirst returns false and the empty list is returned.
        Cursor cursor = db.rawQuery(selectQuery, null);

// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Columns are looked up by name, so the column order of SELECT * does not matter.
                LedgerEntry entry = new LedgerEntry(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("title")),
                        cursor.getString(
                                cursor.getColumnIndex("msg")), cursor.getString(cursor.getColumnIndex("timestamp")));
                notifications.add(entry);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return notifications;
    }


    public List<OptionItem> getGames() {
        List<OptionItem> games = new ArrayList<OptionItem>();

// Distinct games sorted by name, at most 20
        String selectQuery = "SELECT   DISTINCT  name,url,thumb FROM game ORDER BY name ASC  LIMIT 20";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

// looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                OptionItem option = new OptionItem(cursor.getString(cursor.getColumnIndex("name")), cursor.getString(
                        cursor.getColumnIndex("url")), cursor.getString(cursor.getColumnIndex("thumb")));
                games.add(option);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return games;
    }


}
