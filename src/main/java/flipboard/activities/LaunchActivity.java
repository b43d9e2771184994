package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import flipboard.service.FlipboardManager;
import flipboard.util.ActivityNavigator;

/**
 * Where the app starts: a user who has not finished the first launch picks topics first; everyone
 * else goes to their home.
 */
public class LaunchActivity extends Activity {
    public static Intent createIntent(Context context) {
        return new Intent(context, LaunchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlipboardManager manager = FlipboardManager.instance;
        Intent next;
        if (manager.firstLaunch) {
            next = new Intent(this, FirstLaunchTopicPickerActivity.class);
            // Passes the launch intent's extras on to the topic picker.
            next.putExtras(getIntent());
        } else {
            // A returning user goes to the home: their cover-stories section.
            next = ActivityNavigator.buildIntent(this, "launch");
        }
        startActivity(next);
        // Finished so back from the next screen does not return here.
        finish();
    }
}
