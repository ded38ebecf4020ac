/*
 * Keeps a local history of outbound carriers in one SQLite table. saveData adds rows, queryDatas
 * reads them back newest first as OutboundCarrier objects, and deleteData removes them by name or
 * by id.
 */
package cn.mirero.terminal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** 外发承运商历史，存于本地SQLite */
public class OutboundCarrierDao extends SQLiteOpenHelper {

	private static final String TABLE = "outbound_carrier";

	public OutboundCarrierDao(Context context) {
		super(context, "outbound_carrier.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (id INTEGER PRIMARY KEY AUTOINCREMENT, carrier TEXT, phone TEXT, address TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 最新的在前 */
	public List<OutboundCarrier> queryDatas() {
		List<OutboundCarrier> list = new ArrayList<OutboundCarrier>();
		Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "id DESC");
		while (cursor.moveToNext()) {
			OutboundCarrier carrier = new OutboundCarrier();
			// Indexes 0 to 3 follow the column order of the CREATE statement, because the query
			// asks for all columns.
			carrier.setId(cursor.getInt(0));
			carrier.setCarrier(cursor.getString(1));
			carrier.setPhone(cursor.getString(2));
			carrier.setAddress(cursor.getString(3));
			list.add(carrier);
		}
		cursor.close();
		return list;
	}

	public void saveData(String carrier, String phone, String address) {
		ContentValues values = new ContentValues();
		values.put("carrier", carrier);
		values.put("phone", phone);
		values.put("address", address);
		// There is no duplicate check, so saving the same carrier twice gives two rows.
		getWritableDatabase().insert(TABLE, null, values);
	}

	public int deleteData(String carrier) {
		// Removes every row with that carrier name and returns how many were removed.
		return getWritableDatabase().delete(TABLE, "carrier = ?", new String[] { carrier });
	}

	public int deleteData(int id) {
		// Ids are unique, so this returns 0 or 1.
		return getWritableDatabase().delete(TABLE, "id = ?", new String[] { String.valueOf(id) });
	}
}
