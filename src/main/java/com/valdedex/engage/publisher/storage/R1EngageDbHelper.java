/*
 * Keeps a local SQLite database with one table of sid strings, each keyed by an auto-increment id.
 * The table is created on the first open through R1SidItem.CREATE_TABLE. Callers get one shared
 * helper through getR1EngageDbHelper. Rows can be read into a sid-to-id map, optionally minus some
 * sids, and deleted by id, by sid or all at once. onUpgrade is empty, so a higher version number
 * brings no schema change.
 */
package com.valdedex.engage.publisher.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.text.TextUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class  R1EngageDbHelper extends SQLiteOpenHelper {

    /**
     * Package-private so R1SidItem and other storage classes can name the same file; the
     * one-argument constructor opens it at DB_VER.
     */
    static final String DB_NAME = "r1_engage_sdk.db";
    private static final int DB_VER = 1;

    public R1EngageDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VER);
    }

    public R1EngageDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Needs API 11 or later, because the error-handler constructor of SQLiteOpenHelper does not
     * exist below it.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public R1EngageDbHelper(Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version,
                            DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        try{
            // A null database skips creation, and the table is then missing on later queries.
            if(db != null){
                db.execSQL(R1SidItem.CREATE_TABLE);

            }
        }catch (SQLException e){
            // Thrown on, so the database is not marked created without its table and the next
            // open tries again.
            throw e;
        }
    }

    /**
     * Left empty: raising DB_VER would run this and keep the old table exactly as it is.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Lazily created shared helper, held for the life of the process.
     */
    private static R1EngageDbHelper r1EngageDbHelper = null;

    /**
     * Synchronized so that two threads calling at once cannot build two helpers on the same file;
     * uses the application context so no Activity is kept alive. With a null context it returns
     * the existing helper, or null if none was built yet.
     */
    public static synchronized R1EngageDbHelper getR1EngageDbHelper(Context context){
        if(r1EngageDbHelper == null && context != null ){
            r1EngageDbHelper = new R1EngageDbHelper(context.getApplicationContext());
        }
        return r1EngageDbHelper;
    }

    /**
     * Reads every row and maps each sid to its id. Rows with a null or empty sid are skipped, and
     * for duplicate sids the row read last wins. On an exception it logs and returns whatever was
     * collected so far, never null. Example: rows (1,"a"), (2,""), (3,"b") give {a=1, b=3}.
     */
    public final HashMap<String, Long> selectSidsMap(){
        final HashMap<String, Long> results = new HashMap<String,Long>();
        Cursor cursor = null;
        try{
            if(this.getReadableDatabase() != null){
                cursor = this.getReadableDatabase().query(R1SidItem.TABLE, null,null, null, null, null, null);
            }
            if(cursor != null) {
                String sidValue;
                long id;
                while(cursor.moveToNext()){
                    sidValue = cursor.getString(cursor.getColumnIndex(R1SidItem.COLUMNS.SID));
                    id = cursor.getLong(cursor.getColumnIndex(R1SidItem.COLUMNS.ID));
                    if(!TextUtils.isEmpty(sidValue)){
                        results.put(sidValue, id);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return results;
    }

    /**
     * Runs one delete per id with no transaction. A failure, including a null element that cannot
     * unbox to long, stops the loop, and the earlier deletes stay done.
     */
    public final void deleteSidsByIds(final Collection<Long> ids){
        try{
            if(ids != null){
                for(final long id: ids){
                    if(this.getWritableDatabase() != null){
                        this.getWritableDatabase().delete(R1SidItem.TABLE, R1SidItem.COLUMNS.ID+"=?", new String[]{String.valueOf(id)});
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as deleteSidsByIds but matches the sid column, so every row carrying that sid
     * is removed.
     */
    public final void deleteSidsBySids(final Collection<String> sids){
        try{
            if(sids != null){
                for(final String sid: sids){
                    if(this.getWritableDatabase() != null){
                        this.getWritableDatabase().delete(R1SidItem.TABLE, R1SidItem.COLUMNS.SID+"=?", new String[]{sid});
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the full map and then removes the listed sids; null entries and sids not present are
     * ignored. Example: table {a=1, b=2} with sids [b, x] gives {a=1}.
     */
    public final HashMap<String, Long> selectSidsMapExclude(final List<String> sids){
        final HashMap<String, Long> results = selectSidsMap();
        if (sids!=null) {
            String sid;
            for (int j = 0; j < sids.size(); j++) {
                sid = sids.get(j);
                if (results != null && sid != null) {
                    results.remove(sid);
                }
            }
        }
        return results;
    }
    /**
     * Unlike the other deletes, this has no try block, so a database error reaches the caller.
     */
    public final void deleteAllSids(){
        if(this.getWritableDatabase()!= null){
            this.getWritableDatabase().delete(R1SidItem.TABLE, null, null);
        }
    }
}
