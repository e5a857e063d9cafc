package unnamed;

/**
 * Checked error for JSON text that can't be read.
 */
public class JsonException extends Exception {

    public JsonException(String message) {
        super(message);
    }
}
