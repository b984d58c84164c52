/*
 * Models one row of the sid table as a sid value and an id, where an id of -1 means the row has
 * not been stored yet. insertOrUpdate inserts an unsaved item and records the new row id, or
 * updates the row matching the stored id. delete removes that row. fillFromCursor copies the
 * cursor's current row into an item.
 */
package com.valdedex.engage.publisher.storage;

import android.content.ContentValues;
import android.database.Cursor;

public final class  R1SidItem {
    /**
     * IF NOT EXISTS keeps a repeated onCreate harmless; because the sid column is NOT NULL,
     * inserting an item whose sid is null fails.
     */
    static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+R1SidItem.TABLE+" ("
                                       + COLUMNS.ID+" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE ,"
                                       + " "+COLUMNS.SID+" VARCHAR NOT NULL)";

    public static final String TABLE = "r1_cid_item";

    private String sid;
    /**
     * -1 marks an item with no database row; insertOrUpdate branches on it.
     */
    private long _id = -1;

    /**
     * Returns 1 after a successful insert, the number of updated rows after an update, and 0 for a
     * null helper or a failed insert. Synchronized on the item, so concurrent calls on one object
     * cannot insert it twice.
     */
    public final synchronized int insertOrUpdate(final R1EngageDbHelper r1DBHelper){
        int result = 0;
        if(r1DBHelper != null){
            final ContentValues values = new ContentValues();

            values.put(COLUMNS.SID, sid);

            if(_id == -1){
                //insert
                if(r1DBHelper.getWritableDatabase() != null){
                    _id = r1DBHelper.getWritableDatabase().insert(TABLE, null, values);
                }
                // insert returns -1 on failure, so _id stays unsaved and the next call tries to
                // insert again.
                if(_id != -1){
                    result ++;
                }
            }else{
                values.put(COLUMNS.ID, _id);
                if(r1DBHelper.getWritableDatabase() != null){
                    // If the row was deleted elsewhere, this matches nothing and returns 0; it
                    // does not insert again.
                    result = r1DBHelper.getWritableDatabase().update(TABLE, values, COLUMNS.ID+"=?", new String[]{String.valueOf(_id)});
                }
            }
        }
        return result;
    }

    public final synchronized int delete(final R1EngageDbHelper r1DBHelper){
        int result = 0;
        if(r1DBHelper != null){
            // An unsaved item deletes nothing. _id is kept after a delete, so a later
            // insertOrUpdate updates a missing row and returns 0.
            if(_id != -1 ){
                if(r1DBHelper.getWritableDatabase() != null){
                    result = r1DBHelper.getWritableDatabase().delete(TABLE, COLUMNS.ID+"=?", new String[]{String.valueOf(_id)});
                }
            }
        }
        return result;
    }

    /**
     * The caller must already have moved the cursor onto a row. The given item is overwritten, or
     * a new one is made if it is null; with a null cursor the item is returned unchanged, possibly
     * null.
     */
    public static R1SidItem fillFromCursor(final Cursor c, R1SidItem r1Item){
        if(c != null){
            if(r1Item == null){
                r1Item = new R1SidItem();
            }

            r1Item._id = c.getLong(c.getColumnIndex(COLUMNS.ID));

            r1Item.sid = c.getString(c.getColumnIndex(COLUMNS.SID));

        }
        return r1Item;
    }

    public final String getSid() {
        return sid;
    }

    public final void setSid(String value) {
        sid = value;
    }

    public static final class COLUMNS {
        public static final String SID = "event_name";
        public static final String ID = "_id";

    }

    public final long getId() {
        return _id;
    }

    /**
     * Setting any value other than -1 makes insertOrUpdate update that id instead of inserting.
     */
    public final void setId(long value) {
        this._id = value;
    }
}
