package flipboard;

import flipboard.service.FlipboardManager;
import flipboard.stubs.ApiServer;
import flipboard.stubs.JiraServer;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in servers on loopback for a test and points the app at them.
 */
public class StandIns extends ExternalResource {
    public ApiServer api;
    /**
     * Jira, at the https://jira.example the code names.
     */
    public JiraServer jira;

    @Override
    protected void before() throws Throwable {
        api = new ApiServer();
        api.start(0);
        FlipboardManager.instance.sharedPreferences.edit().putString("server_baseurl", api.url()).commit();
        jira = new JiraServer();
        jira.startHttps("jira.example");
    }

    @Override
    protected void after() {
        api.stop();
        jira.stop();
    }
}
