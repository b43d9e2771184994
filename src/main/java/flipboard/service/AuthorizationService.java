package flipboard.service;

import flipboard.io.NetworkManager;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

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
}
