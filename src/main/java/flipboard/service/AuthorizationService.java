package flipboard.service;

import android.net.Uri;
import android.util.Pair;

import flipboard.activities.FlipboardActivity;
import flipboard.io.NetworkManager;
import flipboard.model.Image;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import rx.Observable;

/**
 * The app's API client, made for the server the {@code server_baseurl} setting names.
 */
public class AuthorizationService {
    private static FlapNetwork client;
    private static String clientUrl;

    /**
     * The client for the current server; a new one is made when the setting changes.
     */
    public static synchronized FlapNetwork client() {
        String url = FlipboardManager.instance.getServerBaseUrl();
        if (client == null || !url.equals(clientUrl)) {
            client = new RestAdapter.Builder()
                    .setEndpoint(url)
                    .setClient(new OkClient(NetworkManager.instance.httpClient))
                    .setConverter(new GsonConverter())
                    .build()
                    .create(FlapNetwork.class);
            clientUrl = url;
        }
        return client;
    }

    /**
     * The web address of a section, as the pair (link, share link) that sharing and flipping use.
     */
    public static Observable<Pair<String, String>> share(FlipboardActivity activity, String sectionId, String title, Image image, boolean isPrivate) {
        String url = FlipboardManager.instance.getServerBaseUrl() + "/section/" + Uri.encode(sectionId);
        return Observable.just(new Pair<>(url, url));
    }
}
