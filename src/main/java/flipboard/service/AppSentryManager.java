/*
 * Fills in SentryManager's hooks for this app: JSON through JsonSerializer, reading kept events
 * back one per line, tagging each new event with the device, and asking NetworkManager whether it
 * is online. The constructor registers a connectivity observer that calls networkBecameAvailable
 * each time the network reports online.
 */
package flipboard.service;

import android.content.Context;
import android.os.Build;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializer;
import flipboard.toolbox.AudioEventListener;
import flipboard.toolbox.usage.SentryEvent;
import flipboard.toolbox.usage.SentryManager;
import flipboard.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's Sentry reporter: events as JSON, kept one a line in the cache file while they cannot
 * be sent, and sent again when the network comes back.
 */
public class AppSentryManager extends SentryManager {
    public AppSentryManager(Context context, NetworkManager network) {
        super(context, network.httpClient);
        network.addConnectivityObserver(new AudioEventListener<NetworkManager, Boolean, Object>() {
            @Override
            public void onEvent(NetworkManager sender, Boolean online, Object data) {
                // Only a change to online acts; going offline is ignored.
                if (online) {
                    networkBecameAvailable();
                }
            }
        });
    }

    @Override
    public String serialize(Object value) {
        return JsonSerializer.toJson(value);
    }

    @Override
    public void serialize(Object value, OutputStream outputStream) {
        try {
            // Writes the event's JSON as UTF-8 bytes; a write error is only logged, so that event
            // is not kept.
            outputStream.write(serialize(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.main.warning("Could not keep a Sentry event: %E", e);
        }
    }

    @Override
    public List<SentryEvent> readValues(InputStream inputStream) {
        List<SentryEvent> events = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        try {
            // Empty lines are skipped; a read error stops the loop but returns the events parsed
            // so far.
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.isEmpty()) {
                    events.add(JsonSerializer.fromJson(line, SentryEvent.class));
                }
            }
        } catch (IOException e) {
            Log.main.warning("Could not read the kept Sentry events: %E", e);
        }
        return events;
    }

    @Override
    public void postCreateEvent(SentryEvent event) {
        // Runs for each new event: the logger is "android", the server name is the device model,
        // and the OS release goes in the "os_version" tag.
        event.logger = "android";
        event.server_name = Build.MODEL;
        event.setTag("os_version", Build.VERSION.RELEASE);
    }

    @Override
    public boolean isNetworkAvailable() {
        // Asks the shared NetworkManager instance, not the one passed to the constructor.
        return NetworkManager.instance.isOnline();
    }
}
