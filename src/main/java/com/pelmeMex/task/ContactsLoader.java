/*
 * Loads phone entries from the system contacts provider off the main thread. Each row becomes a
 * SortModel with an index letter and a search token, and the list is re-sorted with
 * PinyinComparator. onPostExecute hands the list to loadContactsSucc on the main thread, or null
 * when the query was refused.
 */
package com.pelmeMex.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.pelmeMex.util.ContactUtil;
import com.pelmeMex.widget.contactpicker.PinyinComparator;
import com.pelmeMex.widget.contactpicker.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the phone numbers of the device's contacts, sorted for the contact lists. The context
 * must implement ContactsLoaderListener.
 */
public class ContactsLoader extends AsyncTask<Void, Void, List<SortModel>> {

    private static final String[] PROJECTION = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
    };

    private final ContentResolver resolver;
    private final ContactsLoaderListener listener;

    public ContactsLoader(Context context) {
        resolver = context.getContentResolver();
        // Throws ClassCastException here, at construction, if the context does not implement the
        // listener.
        listener = (ContactsLoaderListener) context;
    }

    /**
     * Returns null when contacts may not be read (READ_CONTACTS not granted).
     */
    @Override
    protected List<SortModel> doInBackground(Void... params) {
        List<SortModel> contacts = new ArrayList<>();
        Cursor cursor;
        try {
            // Ordering by SORT_KEY_PRIMARY gives only a starting order; the final order comes from
            // the PinyinComparator sort.
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION,
                    null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        } catch (SecurityException e) {
            return null;
        }
        if (cursor == null) {
            // A null cursor yields an empty list rather than null, so the listener can tell "no
            // rows" apart from "not permitted".
            return contacts;
        }
        while (cursor.moveToNext()) {
            String name = cursor.getString(0);
            String number = cursor.getString(1);
            String sortKey = cursor.getString(2);
            // A contact without a sort key falls back to its name, or to "" when the name is also
            // null, so the ContactUtil calls below always get a non-null string.
            if (sortKey == null) {
                sortKey = name == null ? "" : name;
            }
            SortModel model = new SortModel(name, number, sortKey);
            model.sortLetters = ContactUtil.getSortLetter(sortKey);
            model.sortToken = ContactUtil.parseSortKey(sortKey);
            contacts.add(model);
        }
        cursor.close();
        Collections.sort(contacts, new PinyinComparator());
        return contacts;
    }

    @Override
    protected void onPostExecute(List<SortModel> contacts) {
        listener.loadContactsSucc(contacts);
    }

    public interface ContactsLoaderListener {
        void loadContactsSucc(List<SortModel> contactsList);
    }
}
