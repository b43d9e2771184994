/*
 * Holds the OkHttp client that the image loader and the file downloader use, the user's
 * mobile-data mode and location override read from private preferences, and a bounded log of
 * requests. The constructor sets the client's timeouts, adds an interceptor that records each
 * call, and registers a receiver that tells every connectivity observer whether the device is
 * online. The log is written on the threads that run HTTP calls and read from elsewhere, so both
 * sides lock it.
 */
package flipboard.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import flipboard.toolbox.AudioEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Network state and the shared HTTP client.
 */
public class NetworkManager {
    public static NetworkManager instance;

    public final OkHttpClient httpClient = new OkHttpClient();
    private final Context context;
    /**
     * Copy-on-write lets the receiver iterate over the observers while others are added from other
     * threads.
     */
    private final CopyOnWriteArrayList<AudioEventListener<NetworkManager, Boolean, Object>> connectivityObservers = new CopyOnWriteArrayList<>();

    /**
     * Mobile data use: "enabled", "ondemand" or "disabled" (Wi-Fi only).
     */
    public String reduceDataMode;
    /**
     * The country the server should take the device to be in, or null for its real one.
     */
    public String locationOverride;
    private final SharedPreferences prefs;
    /**
     * The latest requests made with the client, newest first: "METHOD URL status".
     */
    private final LinkedList<String> requestLog = new LinkedList<>();

    public NetworkManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        reduceDataMode = prefs.getString("reduce_data_mode", "enabled");
        locationOverride = prefs.getString("location_override", null);
        httpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        // Every call on httpClient passes through here. It records "METHOD URL status", or
        // "failed" when proceed throws, then rethrows so the caller still gets the error.
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                String entry = request.method() + " " + request.urlString() + " ";
                try {
                    Response response = chain.proceed(request);
                    logRequest(entry + response.code());
                    return response;
                } catch (IOException e) {
                    logRequest(entry + "failed");
                    throw e;
                }
            }
        });
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Computed once per broadcast, so every observer is given the same value.
                boolean online = isOnline();
                for (AudioEventListener<NetworkManager, Boolean, Object> observer : connectivityObservers) {
                    observer.onEvent(NetworkManager.this, online, null);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The observer is told (this manager, whether the device is online, null) each time the
     * device's connectivity changes.
     */
    public void addConnectivityObserver(AudioEventListener<NetworkManager, Boolean, Object> observer) {
        // An observer that is already present is not added again, so it is told only once per
        // change.
        connectivityObservers.addIfAbsent(observer);
    }

    private void logRequest(String entry) {
        synchronized (requestLog) {
            requestLog.addFirst(entry);
            // Entries go in at the front, so removing the last drops the oldest; the log never
            // holds more than 100 entries.
            if (requestLog.size() > 100) {
                requestLog.removeLast();
            }
        }
    }

    /**
     * The request log: the last hundred requests, newest first.
     */
    public List<String> getRequestLog() {
        synchronized (requestLog) {
            // The copy is taken under the lock, so callers can read it while new requests keep
            // being logged.
            return new ArrayList<>(requestLog);
        }
    }

    public void setReduceDataMode(String mode) {
        reduceDataMode = mode;
        // apply saves in the background, but the field changes at once, so readers see the new
        // mode before it is stored.
        prefs.edit().putString("reduce_data_mode", mode).apply();
    }

    public boolean isOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        // With no active network the result is null, which counts as offline.
        return info != null && info.isConnected();
    }
}
