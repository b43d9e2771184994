package flipboard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import flipboard.app.FlipboardApplication;
import flipboard.io.NetworkManager;
import flipboard.service.FlipboardManager;
import flipboard.stubs.ApiServer;
import flipboard.stubs.HipChatServer;
import flipboard.stubs.SentryServer;

import java.io.IOException;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in servers on loopback for a test and points the app at them.
 */
public class StandIns extends ExternalResource {
    public ApiServer api;
    public SentryServer sentry;
    public HipChatServer hipChat;

    @Override
    protected void before() throws Throwable {
        frameworkDrawablesLoad();
        api = new ApiServer();
        api.start(0);
        FlipboardManager.instance.sharedPreferences.edit().putString("server_baseurl", api.url()).commit();
        sentry = new SentryServer();
        sentry.start(SentryServer.PORT);
        // No Google Play services here: its advertising-id service (asked for by the Facebook SDK)
        // cannot be bound, as on a device without them.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        hipChat = new HipChatServer();
        hipChat.start(0);
        hipChat.tokens.add(FlipboardManager.instance.getAppConfig().HipChatToken);
        // The app calls https://api.hipchat.com; until the stand-ins serve HTTPS, those calls are
        // sent to the plain HTTP stand-in.
        NetworkManager.instance.httpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                if ("api.hipchat.com".equals(request.httpUrl().host())) {
                    request = request.newBuilder().url(request.httpUrl().newBuilder().scheme("http").host("127.0.0.1").port(hipChat.port()).build()).build();
                }
                return chain.proceed(request);
            }
        });
    }

    /**
     * AppCompat wraps each activity's resources in a copy that loads framework drawables with the
     * system class loader; under Robolectric that loader is not the framework's, and progress
     * spinners fail to inflate. The copy is given the activity's loader.
     */
    static void frameworkDrawablesLoad() {
        FlipboardApplication.instance.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ReflectionHelpers.setField(activity.getResources(), "mClassLoader", activity.getClassLoader());
            }

            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {}
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
            @Override public void onActivityDestroyed(Activity activity) {}
        });
    }

    @Override
    protected void after() {
        api.stop();
        sentry.stop();
        hipChat.stop();
    }
}
