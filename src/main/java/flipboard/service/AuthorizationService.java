package flipboard.service;

import android.util.Pair;

import flipboard.activities.FlipboardActivity;
import flipboard.io.NetworkManager;
import flipboard.model.Image;
import flipboard.model.SectionUrls;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * The app's API client, made for the server the {@code server_baseurl} setting names.
 */
public class AuthorizationService {
    /**
     * Read and written only inside the synchronized client().
     */
    private static FlapNetwork client;
    private static String clientUrl;

    /**
     * The client for the current server; a new one is made when the setting changes.
     */
    public static synchronized FlapNetwork client() {
        String url = FlipboardManager.instance.getServerBaseUrl();
        // Compared with the URL the client was built for, so a changed server setting takes effect
        // on the next call. url must not be null here.
        if (client == null || !url.equals(clientUrl)) {
            client = new RestAdapter.Builder()
                    .setEndpoint(url)
                    .setClient(new OkClient(NetworkManager.instance.httpClient))
                    .setConverter(new GsonConverter())
                    .build()
                    .create(FlapNetwork.class);
            // Set only after the build succeeds, so a failed build leaves the old client and URL
            // together.
            clientUrl = url;
        }
        return client;
    }

    /**
     * The web address of a section, as the pair (link, short share link) the server gives for it,
     * delivered on the main thread.
     */
    public static Observable<Pair<String, String>> share(FlipboardActivity activity, String sectionId, String title, Image image, boolean isPrivate) {
        // With no image, a null image URL is sent.
        return client().shareSection(sectionId, title, image != null ? image.getBestUrl() : null, isPrivate)
                .map(new Func1<SectionUrls, Pair<String, String>>() {
                    @Override
                    public Pair<String, String> call(SectionUrls urls) {
                        // A refused answer becomes an error carrying the server's message.
                        if (!urls.success) {
                            throw new IllegalStateException(urls.errormessage);
                        }
                        // First the full link, then the short one.
                        return new Pair<>(urls.url, urls.shortURL);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }
}
