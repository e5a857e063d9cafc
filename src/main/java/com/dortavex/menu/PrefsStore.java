/*
 * Stores string settings in one MIDP record store. readValue and writeValue open and close the
 * store on every call. writeValue rewrites matching records in place and calls addValue when none
 * matches. The shared static store reference is what closeStore closes after a failure.
 */
package com.dortavex.menu;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Key/value settings kept in a record store, one "#key#value" record per key.
 */
public final class PrefsStore {

    /**
     * Settings saved earlier are found only under this store name.
     */
    private static String storeName = "loveSMS_11";
    private static RecordStore store;

    private PrefsStore() {
    }

    /**
     * Scans records 1 to getNumRecords and takes the text after "#key#" as the value, so a later
     * match replaces an earlier one. Example: record "#CheckADD#Yes" gives "Yes". Returns "" when
     * no record matches and null on a record store error.
     */
    public static String readValue(String name) {
        String value = "";
        try {
            store = RecordStore.openRecordStore(storeName, true);

            int i;
            for (i = 1; i <= store.getNumRecords(); i++) {
                String keyMarker = "#" + name + "#";
                String record = new String(store.getRecord(i));

                if (record.indexOf(keyMarker) >= 0) {
                    value = record.substring(record.indexOf(keyMarker) + keyMarker.length());
                }

            }
            store.closeRecordStore();

            return value;
        } catch (RecordStoreException ex) {
            closeStore();
        }
        return null;
    }

    /**
     * Rewrites every record holding the key, then returns "" on success or the error message on
     * failure.
     */
    public static String writeValue(String name, String value) {
        String res = "";
        try {
            store = RecordStore.openRecordStore(storeName, true);
            int i;

            for (i = 1; i <= store.getNumRecords(); i++) {
                String keyMarker = "#" + name + "#";
                String record = new String(store.getRecord(i));
                if (record.indexOf(keyMarker) >= 0) {
                    res = "#" + name + "#" + value;
                    store.setRecord(i, res.getBytes(), 0, res.getBytes().length);
                }
            }
            store.closeRecordStore();

            // res still holds its initial literal only when no record matched, so the pair is
            // appended as a new record.
            if (res == "") {
                return addValue(name, value);
            }

        } catch (RecordStoreException ex) {
            closeStore();
            return ex.getMessage();
        }
        return "";
    }

    private static String addValue(String name, String value) {
        try {
            store = RecordStore.openRecordStore(storeName, true);
            String res = "#" + name + "#" + value;
            store.addRecord(res.getBytes(), 0, res.getBytes().length);
            store.closeRecordStore();

        } catch (RecordStoreException ex) {
            closeStore();
            return ex.getMessage();
        }
        return "";
    }

    /**
     * Closes the store left open by a failure; a store that is not open is left as it is.
     */
    private static void closeStore() {
        try {
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }
}
