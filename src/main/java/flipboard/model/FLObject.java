package flipboard.model;

import java.util.LinkedHashMap;

/**
 * A free-form JSON object, such as the user's push notification settings.
 */
public class FLObject extends LinkedHashMap<String, Object> {
    /**
     * False when the key is absent or not a boolean.
     */
    public boolean getBoolean(String key) {
        return Boolean.TRUE.equals(get(key));
    }
}
