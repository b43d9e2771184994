package flipboard;

import flipboard.service.FlipboardManager;
import flipboard.stubs.ApiServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in servers on loopback for a test and points the app at them.
 */
public class StandIns extends ExternalResource {
    public ApiServer api;

    @Override
    protected void before() throws Throwable {
        api = new ApiServer();
        api.start(0);
        FlipboardManager.instance.sharedPreferences.edit().putString("server_baseurl", api.url()).commit();
    }

    @Override
    protected void after() {
        api.stop();
    }
}
