/*
 * Creates the calllog table on first open; onUpgrade does nothing, so a higher version number
 * keeps the existing table unchanged.
 */
package thinker.cordova.plugins.webphone;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 拨打记录库：表 calllog 存名字、号码和拨打时间
 */
public class MyOpenHelper extends SQLiteOpenHelper {

	public MyOpenHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All three columns are varchar(20), so the time is stored as text.
		db.execSQL("create table calllog(name varchar(20), phone varchar(20), data varchar(20));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
