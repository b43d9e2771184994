package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import flipboard.app.R;

/**
 * The content drawer: the categories and sections to add.
 */
public class ContentDrawerTabletActivity extends FlipboardActivity {
    public static void open(Activity activity, String category) {
        activity.startActivity(new Intent(activity, ContentDrawerTabletActivity.class).putExtra("category", category));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.content_drawer_title);
        TextView text = new TextView(this);
        text.setText(R.string.content_drawer_title);
        setContentView(text);
    }

    @Override
    public String getScreenName() {
        return "content_drawer";
    }
}
