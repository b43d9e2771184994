package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A titled screen that hosts one fragment, chosen by type.
 */
public class GenericFragmentActivity extends FlipboardActivity {
    public static final int TYPE_LICENSES = 1;
    public static final int TYPE_WEB_AUTHORIZE = 2;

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
        if (savedInstanceState == null && getIntent().getIntExtra("type", 0) == TYPE_LICENSES) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, LicensesFragment.newInstance()).commit();
        }
        if (savedInstanceState == null && getIntent().getIntExtra("type", 0) == TYPE_WEB_AUTHORIZE) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FlipboardAuthenticatorFragment()).commit();
        }
    }

    @Override
    public String getScreenName() {
        return "generic";
    }
}
