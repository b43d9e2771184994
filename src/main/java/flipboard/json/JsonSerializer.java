/*
 * Wraps one shared Gson instance to turn JSON strings, streams or byte arrays into model objects,
 * and objects back into JSON text.
 */
package flipboard.json;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * JSON to and from the app's model classes.
 */
public final class JsonSerializer {
    public static final Gson gson = new Gson();

    private JsonSerializer() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(InputStream in, Class<T> type) {
        // The bytes are decoded as UTF-8 whatever the platform's default charset is.
        Reader reader = new InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8);
        return gson.fromJson(reader, type);
    }

    public static <T> T fromJson(byte[] json, Class<T> type) {
        return fromJson(new java.io.ByteArrayInputStream(json), type);
    }

    public static String toJson(Object value) {
        return gson.toJson(value);
    }
}
