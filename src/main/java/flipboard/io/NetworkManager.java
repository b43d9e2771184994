package flipboard.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.squareup.okhttp.OkHttpClient;

import flipboard.toolbox.AudioEventListener;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Network state and the shared HTTP client.
 */
public class NetworkManager {
    public static NetworkManager instance;

    public final OkHttpClient httpClient = new OkHttpClient();
    private final Context context;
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

    public NetworkManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        reduceDataMode = prefs.getString("reduce_data_mode", "enabled");
        locationOverride = prefs.getString("location_override", null);
        httpClient.setConnectTimeout(15, TimeUnit.SECONDS);
        httpClient.setReadTimeout(30, TimeUnit.SECONDS);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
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
        connectivityObservers.addIfAbsent(observer);
    }

    public void setReduceDataMode(String mode) {
        reduceDataMode = mode;
        prefs.edit().putString("reduce_data_mode", mode).apply();
    }

    public boolean isOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
