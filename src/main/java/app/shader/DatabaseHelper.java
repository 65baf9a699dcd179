/*
 * Opens a named SQLite database at schema version 1, logging the database file path when it is
 * first created; it creates no tables and upgrades do nothing.
 */
package app.shader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context,String databaseName) {
    	// Null selects the default cursor factory.
    	super(context,databaseName,null,1);
    }
	@Override
	public void onCreate(SQLiteDatabase database) {
		Log.v("DBManager","On create Called:"+database.getPath());
	}
	@Override
	public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
	}
}
