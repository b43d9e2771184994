package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.toolbox.Format;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import rx.Observable;

/**
 * The app's client for Jira's REST API, where issue reports are filed.
 */
public class JiraClient {
    /**
     * Built on first use by getJira; go through that method rather than reading this field.
     */
    public static Jira jira;

    /**
     * The calls made to Jira.
     */
    public interface Jira {
        /**
         * Users whose user name, name or e-mail address starts with the query.
         */
        @GET("/user/search")
        Observable<List<User>> findUser(@Query("username") String query);

        /**
         * Synchronous: blocks the calling thread and throws RetrofitError when the call fails.
         */
        @POST("/issue")
        Issue createIssue(@Body Map<String, Object> issue);

        /**
         * Synchronous like createIssue; sent as multipart with the file in the "file" part.
         */
        @Multipart
        @POST("/issue/{key}/attachments")
        List<Map<String, Object>> addAttachment(@Path("key") String issueKey, @Part("file") TypedFile file);
    }

    public static class User {
        public String name;
        public String emailAddress;
    }

    public static class Issue {
        public String key;
    }

    /**
     * What Jira says went wrong: its error messages and the complaints about single fields.
     */
    static class Errors {
        List<String> errorMessages;
        Map<String, String> errors;
    }

    /**
     * The Jira service, created on first use.
     */
    public static synchronized Jira getJira() {
        // The method is synchronized, so callers arriving at the same time build only one client.
        if (JiraClient.jira == null) {
            RestAdapter.Builder builder = new RestAdapter.Builder();
            builder.setClient(new OkClient(NetworkManager.instance.httpClient));
            builder.setEndpoint("https://jira.example/rest/api/2");
            // HTTP calls and their callbacks both run on the background executor, so Observable
            // results arrive off the main thread.
            builder.setExecutors(FlipboardManager.backgroundExecutor, FlipboardManager.backgroundExecutor);
            // FULL logs the headers and bodies of every Jira call.
            builder.setLogLevel(RestAdapter.LogLevel.FULL);
            builder.setConverter(new GsonConverter());
            builder.setRequestInterceptor(new JiraClient$1());
            JiraClient.jira = builder.build().create(JiraClient.Jira.class);
        }
        return jira;
    }

    static String errorMessage(RetrofitError e) {
        List<String> messages = new ArrayList<>();
        try {
            // Only an answer from the server can carry Jira's errors; a network failure has no
            // response.
            Errors errors = e.getResponse() != null ? (Errors) e.getBodyAs(Errors.class) : null;
            if (errors != null && errors.errorMessages != null) {
                messages.addAll(errors.errorMessages);
            }
            if (errors != null && errors.errors != null) {
                // Field errors add only their messages, not the field names.
                messages.addAll(errors.errors.values());
            }
        } catch (RuntimeException ignored) {
            // not Jira's error format; the error's own text follows
        }
        // For example, errorMessages ["Bad request"] with errors {summary: "Field required"} gives
        // "Bad request Field required". Without either, the error's own message is used, and a
        // null message becomes "null".
        return messages.isEmpty() ? String.valueOf(e.getMessage()) : Format.join(" ", messages);
    }
}
