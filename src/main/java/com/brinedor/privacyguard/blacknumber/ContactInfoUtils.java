package com.brinedor.privacyguard.blacknumber;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.brinedor.privacyguard.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts: one entry per stored phone number, sorted by name.
 */
public class ContactInfoUtils {

    public static List<ContactInfo> getContactInfos(Context context) {
        List<ContactInfo> infos = new ArrayList<ContactInfo>();
        Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
        if (cursor == null) {
            return infos;
        }
        try {
            while (cursor.moveToNext()) {
                String phone = cursor.getString(1);
                if (phone != null && phone.trim().length() > 0) {
                    String name = cursor.getString(0);
                    infos.add(new ContactInfo(name == null ? phone : name, phone));
                }
            }
        } finally {
            cursor.close();
        }
        return infos;
    }
}
