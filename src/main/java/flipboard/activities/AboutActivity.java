/*
 * Builds the About screen in code: a vertical layout with a line naming the app and its version,
 * and a button that opens the open-source licenses in the generic fragment screen.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.toolbox.Format;

/**
 * The app's name and version, with the open-source licenses one tap away.
 */
public class AboutActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_about);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView version = new TextView(this);
        // The line reads as app title, version name, then version code after a comma, filled by
        // the three arguments in that order.
        version.setText(Format.format("%s %s, %d", getString(R.string.flipboard_app_title), FlipboardApplication.getVersionName(), FlipboardApplication.getVersionCode()));
        layout.addView(version);
        Button licenses = new Button(this);
        licenses.setText(R.string.title_licenses);
        licenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes "about", the same name this screen reports from getScreenName, along with
                // the title and the licenses type.
                startActivity(GenericFragmentActivity.createIntent(AboutActivity.this, getString(R.string.title_licenses), GenericFragmentActivity.TYPE_LICENSES, "about"));
            }
        });
        layout.addView(licenses);
        setContentView(layout);
    }

    @Override
    public String getScreenName() {
        return "about";
    }
}
