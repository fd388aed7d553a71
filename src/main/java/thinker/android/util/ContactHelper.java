/*
 * Reads and writes the system contacts provider. findContactId looks up a raw contact by its
 * primary display name; addContact first creates an empty raw contact, then adds name, phone and
 * note data rows, each carrying that raw contact's id.
 */
package thinker.android.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

/**
 * 系统通讯录：按名字查联系人，添加联系人
 */
public class ContactHelper {

	/**
	 * 按显示名查找联系人，返回 raw contact id，找不到返回 null
	 */
	public String findContactId(Context context, String name) {
		String id = null;
		// Only the first row is used, so when several raw contacts share the name one id is
		// returned.
		Cursor c = context.getContentResolver().query(RawContacts.CONTENT_URI,
				new String[] { RawContacts._ID },
				RawContacts.DISPLAY_NAME_PRIMARY + "=?", new String[] { name }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				id = c.getString(0);
			}
			c.close();
		}
		return id;
	}

	/**
	 * 添加一个联系人：名字、多个手机号码和备注
	 */
	public void addContact(Context context, String name, String[] phones, String note) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		// Inserting empty values creates the raw contact; its id is what ties every following data
		// row to it.
		Uri rawContactUri = resolver.insert(RawContacts.CONTENT_URI, values);
		long rawContactId = ContentUris.parseId(rawContactUri);

		// The shared values are still empty here; each later row clears them first so no column
		// carries over from the row before.
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
		values.put(StructuredName.DISPLAY_NAME, name);
		resolver.insert(Data.CONTENT_URI, values);

		// Each number becomes its own mobile-typed row; an empty array adds no phone rows.
		for (String phone : phones) {
			values.clear();
			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, phone);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			resolver.insert(Data.CONTENT_URI, values);
		}

		// The note row is always added, after the phone rows.
		values.clear();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, Note.CONTENT_ITEM_TYPE);
		values.put(Note.NOTE, note);
		resolver.insert(Data.CONTENT_URI, values);
	}
}
