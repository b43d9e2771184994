/*
 * Creates a Download, enqueues an asynchronous OkHttp request for its URL and returns at once. The
 * callback finishes the download either with Ready and the body bytes, or with Timeout, NotFound
 * or Failed and no data.
 */
package flipboard.io;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Fetches files over HTTP with the app's client.
 */
public class DownloadManager {
    public static final DownloadManager instance = new DownloadManager();

    /**
     * Starts fetching the URL. The two flags the callers pass are not used by this plain download.
     */
    public Download download(String url, boolean flag1, boolean flag2) {
        final Download download = new Download(url);
        NetworkManager.instance.httpClient.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // A socket timeout becomes Timeout; any other I/O failure becomes Failed.
                download.finish(e instanceof SocketTimeoutException ? Download.Status.Timeout : Download.Status.Failed, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                // The body is read before the status is checked, so error responses are read too
                // and their bytes are then discarded.
                byte[] data = response.body().bytes();
                if (response.isSuccessful()) {
                    download.finish(Download.Status.Ready, data);
                } else {
                    // HTTP 404 maps to NotFound, and any other unsuccessful code maps to Failed.
                    download.finish(response.code() == 404 ? Download.Status.NotFound : Download.Status.Failed, null);
                }
            }
        });
        return download;
    }
}
