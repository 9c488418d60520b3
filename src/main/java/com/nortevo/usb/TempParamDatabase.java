/*
 * Opens temp.db, which SQLiteAssetHelper supplies from the app's assets at schema version 1, and
 * maps a raw reading to a temperature string.
 */
package com.nortevo.usb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TempParamDatabase extends com.readystatesoftware.sqliteasset.SQLiteAssetHelper {

    public TempParamDatabase(Context context ) {
        super(context, "temp.db", null, 1 ) ;
    }

    /**
     * Selects the rows whose nor is nearest the argument and returns the temp column of the first,
     * or null for an empty table. For 1240 with rows at 1200 and 1300, the 1200 row is chosen.
     */
    public String lookupTemperature(int nor) {
        String temp = null ;
        SQLiteDatabase db = getReadableDatabase() ;
        String querySql = "select * from temp_param_table where abs(nor-%d)=(select min(abs(nor-%d)) from temp_param_table)" ;
        Cursor cursor = db.rawQuery(String.format(querySql, nor, nor ), null);
        if ( cursor != null && cursor.moveToFirst() ) {
            temp = cursor.getString( cursor.getColumnIndex("temp")) ;
        }
        if ( cursor != null ) {
            cursor.close() ;
        }
        return temp;
    }
}
