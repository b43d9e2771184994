package flipboard.service;

import retrofit.RequestInterceptor;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

import rx.Observable;

/**
 * The HipChat calls the internal tools make.
 */
public class HipChatClient {
    public interface HipChatNetwork {
        /**
         * Sends a private message; the server answers 204 when it is delivered.
         */
        @POST("/v2/user/{email}/message")
        Observable<Response> messageUser(@Path("email") String email, @Body FluaEvent event);
    }

    /**
     * Signs each request with the token from the app config.
     */
    public static class AuthInterceptor implements RequestInterceptor {
        @Override
        public void intercept(RequestFacade request) {
            // The config is read on every request, so a reloaded HipChat token is used without
            // building a new client.
            request.addHeader("Authorization", "Bearer " + FlipboardManager.instance.getAppConfig().HipChatToken);
        }
    }
}
