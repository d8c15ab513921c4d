// Stand-in for com.tomash.androidcontacts ContactsGetterBuilder (not served): reads the device contacts through ContactsContract.
package com.tomash.androidcontacts.contactgetter.main.contactsGetter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.tomash.androidcontacts.contactgetter.entity.ContactData;
import com.tomash.androidcontacts.contactgetter.entity.Email;
import com.tomash.androidcontacts.contactgetter.entity.PhoneNumber;
import com.tomash.androidcontacts.contactgetter.main.FieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Needs the READ_CONTACTS permission. */
public class ContactsGetterBuilder {
    private final Context context;
    private final Set<FieldType> fields = EnumSet.noneOf(FieldType.class);

    public ContactsGetterBuilder(Context context) {
        this.context = context;
    }

    public ContactsGetterBuilder addField(FieldType... fieldTypes) {
        fields.addAll(Arrays.asList(fieldTypes));
        return this;
    }

    /** Every contact by display name, with the details of the added fields. */
    public List<ContactData> buildList() {
        Map<Long, ContactData> contacts = new LinkedHashMap<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY},
                null, null, ContactsContract.Contacts.DISPLAY_NAME_PRIMARY);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                contacts.put(cursor.getLong(0), new ContactData(cursor.getString(1)));
            }
            cursor.close();
        }
        if (fields.contains(FieldType.PHONE_NUMBERS)) {
            cursor = query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContactData contact = contacts.get(cursor.getLong(0));
                    if (contact != null) {
                        contact.getPhoneList().add(new PhoneNumber(cursor.getString(1)));
                    }
                }
                cursor.close();
            }
        }
        if (fields.contains(FieldType.EMAILS)) {
            cursor = query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.CommonDataKinds.Email.ADDRESS);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ContactData contact = contacts.get(cursor.getLong(0));
                    if (contact != null) {
                        contact.getEmailList().add(new Email(cursor.getString(1)));
                    }
                }
                cursor.close();
            }
        }
        return new ArrayList<>(contacts.values());
    }

    private Cursor query(Uri uri, String contactIdColumn, String dataColumn) {
        return context.getContentResolver().query(uri, new String[]{contactIdColumn, dataColumn}, null, null, null);
    }
}
