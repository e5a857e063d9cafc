/*
 * Keeps string settings in one record store, each record holding "#key#value". getValue scans
 * every record for the key marker, while putValue rewrites matching records or appends a new one
 * through addValue. Each call opens and closes the store itself, keeping the handle in a shared
 * static field.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreHelper {

    private RecordStoreHelper() {

    }

    private static String storeName = "SMadsserver";
    private static RecordStore recordStore;

    /**
     * Returns the text after the marker in the last matching record, or "" when no record matches
     * or the store throws.
     */
    public static String getValue(String key) {
	String value = "";
	try {
	    recordStore = RecordStore.openRecordStore(storeName, true);
	    for (int index = 1; index <= recordStore.getNumRecords(); index++) {

		String search = "#" + key + "#";
		byte[] rec = recordStore.getRecord(index);
		String recStr = new String(rec);

		if (recStr.indexOf(search) >= 0) {
		    value = recStr.substring(recStr.indexOf(search)
			    + search.length());
		}

	    }
	    recordStore.closeRecordStore();
	} catch (RecordStoreException e) {
	    value = "";
	}
	return value;
    }

    /**
     * Every record containing the marker is rewritten, not just the first. Returns "" on success
     * or the exception message on failure.
     */
    public static String putValue(String key, String value) {

	try {
	    recordStore = RecordStore.openRecordStore(storeName, true);
	    String setvalue = "";
	    for (int index = 1; index <= recordStore.getNumRecords(); index++) {
		String search = "#" + key + "#";
		byte[] rec = recordStore.getRecord(index);
		String recStr = new String(rec);
		if (recStr.indexOf(search) >= 0) {
		    setvalue = "#" + key + "#" + value;
		    recordStore.setRecord(index, setvalue.getBytes(), 0,
			    setvalue.getBytes().length);
		}
	    }
	    // Closed before addValue, which opens the store again on its own.
	    recordStore.closeRecordStore();

	    // no record held the key, so a new one is added
	    if (setvalue == "") {

		addValue(key, value);
	    }
	} catch (RecordStoreException e) {
	    return e.getMessage();
	}
	return "";
    }

    private static String addValue(String key, String value) {
	try {
	    recordStore = RecordStore.openRecordStore(storeName, true);
	    String addvalue = "#" + key + "#" + value;
	    recordStore.addRecord(addvalue.getBytes(), 0,
		    addvalue.getBytes().length);
	    recordStore.closeRecordStore();

	} catch (RecordStoreException e) {
	    return e.getMessage();

	}

	return "";
    }
}
