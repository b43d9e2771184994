package flipboard.service;

import flipboard.json.JsonSerializer;

/**
 * Retrofit converter for the app's JSON model classes.
 */
public class GsonConverter extends retrofit.converter.GsonConverter {
    public GsonConverter() {
        // Uses the Gson that JsonSerializer holds, so Retrofit parses models the same way the app
        // does.
        super(JsonSerializer.gson);
    }
}
