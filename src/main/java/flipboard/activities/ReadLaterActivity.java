package flipboard.activities;

import android.os.Bundle;
import android.widget.TextView;

import flipboard.app.R;

/**
 * Signs in to a read-later service; with {@code finishOnSuccessfulLogin} it closes once signed in.
 */
public class ReadLaterActivity extends FlipboardActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.read_later);
        TextView text = new TextView(this);
        text.setText(R.string.read_later);
        setContentView(text);
    }

    @Override
    public String getScreenName() {
        return "read_later";
    }
}
