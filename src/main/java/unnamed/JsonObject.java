package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object read with org.json.
 */
public class JsonObject {

    private final JSONObject object;

    public JsonObject(String text) throws JsonException {
        try {
            object = new JSONObject(text);
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    JsonObject(JSONObject object) {
        this.object = object;
    }

    /**
     * The text of the value under the key, whatever its type: an array or number comes back as
     * its JSON text.
     */
    public String getString(String key) throws JsonException {
        try {
            return object.get(key).toString();
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }
}
