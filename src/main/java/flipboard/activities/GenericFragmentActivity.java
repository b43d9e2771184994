/*
 * Shows one of three pages under the title passed in the intent: the request log as a plain list,
 * or the licenses or web sign-in approval fragment in the content area. createIntent builds the
 * extras onCreate reads; an unknown type leaves only the title.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import flipboard.io.NetworkManager;

/**
 * A titled screen that shows one page, chosen by type: the licenses, web sign-in approval or the request log.
 */
public class GenericFragmentActivity extends FlipboardActivity {
    public static final int TYPE_LICENSES = 1;
    public static final int TYPE_WEB_AUTHORIZE = 2;
    /**
     * The internal tools' request log: the requests the app made, newest first.
     */
    public static final int TYPE_REQUEST_LOG = 3;

    public static Intent createIntent(Context context, String title, int type, String navFrom) {
        Intent intent = new Intent(context, GenericFragmentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("extra_nav_from", navFrom);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
        // A missing type reads as 0, which matches no branch below.
        int type = getIntent().getIntExtra("type", 0);
        // The log list is built anew on every create, rotations included, so it shows the log as
        // getRequestLog returns it at that moment.
        if (type == TYPE_REQUEST_LOG) {
            ListView list = new ListView(this);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, NetworkManager.instance.getRequestLog()));
            setContentView(list);
        } else if (savedInstanceState == null && type == TYPE_LICENSES) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, LicensesFragment.newInstance()).commit();
        } else if (savedInstanceState == null && type == TYPE_WEB_AUTHORIZE) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FlipboardAuthenticatorFragment()).commit();
        }
    }

    @Override
    public String getScreenName() {
        return "generic";
    }
}
