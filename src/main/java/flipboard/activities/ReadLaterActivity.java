/*
 * Shows one row per entry in manager.readLaterServices, in that order, so a tapped row's position
 * indexes the same list passed to ReadLaterSignIn.signIn. A successful sign-in adds the account to
 * the user. It then either ends the screen or redraws the rows through showServices, so the new
 * connection is marked.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import flipboard.app.R;
import flipboard.model.ConfigService;
import flipboard.model.UserInfo;
import flipboard.service.ReadLaterSignIn;
import flipboard.toolbox.Format;

/**
 * The read-later services the app's config names, marked when connected; a tap signs in to one.
 * Opened with finishOnSuccessfulLogin, the screen ends with RESULT_OK once signed in.
 */
public class ReadLaterActivity extends FlipboardActivity {
    ArrayAdapter<String> rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_read_later);
        rows = showList(R.string.read_later_services_none, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReadLaterSignIn.signIn(manager.readLaterServices.get(position), new ReadLaterSignIn.Listener() {
                    @Override
                    public void onSignedIn(UserInfo account) {
                        manager.user.addAccount(account);
                        // The extra defaults to false, so a plain start stays on the list after
                        // signing in.
                        if (getIntent().getBooleanExtra("finishOnSuccessfulLogin", false)) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            showServices();
                        }
                    }
                });
            }
        });
        showServices();
    }

    /**
     * Clears and rebuilds every row from the current service list. A service counts as connected
     * when the user has an account under its id, and its name is then put into the connected
     * format string.
     */
    void showServices() {
        rows.clear();
        for (ConfigService service : manager.readLaterServices) {
            boolean connected = manager.user.getAccount(service.id) != null;
            rows.add(connected ? Format.format(getString(R.string.read_later_connected_format), service.displayName()) : service.displayName());
        }
    }

    @Override
    public String getScreenName() {
        return "read_later";
    }
}
