package unnamed;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON array read with org.json; object elements are held as JsonObject.
 */
public class JsonArray {

    public Vector elements = new Vector();

    public JsonArray(String text) throws JsonException {
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                Object element = array.get(i);
                if (element instanceof JSONObject) {
                    element = new JsonObject((JSONObject) element);
                }
                elements.addElement(element);
            }
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public Object get(int index) {
        return elements.elementAt(index);
    }
}
