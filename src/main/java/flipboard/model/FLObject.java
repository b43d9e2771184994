package flipboard.model;

import java.util.HashMap;

/**
 * Named values sent along with a message.
 */
public class FLObject extends HashMap<String, Object> {
    public boolean getBoolean(String key) {
        // True only for a stored Boolean true; a missing key, null or the string "true" all give
        // false.
        return Boolean.TRUE.equals(get(key));
    }
}
