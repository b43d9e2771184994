package flipboard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.TextView;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.widget.FlipboardWidgetManager;

/**
 * Shows one item of a section (extras {@code sid} and {@code extra_current_item}): its title,
 * source and text. The section flips to the item the user ended on.
 */
public class DetailActivity extends FlipboardActivity {
    /**
     * A picture of the section page the item came from.
     */
    public static Bitmap previewBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String itemId = getIntent().getStringExtra("extra_current_item");
        Section section = manager.user.findSection(getIntent().getStringExtra("sid"));
        TextView text = new TextView(this);
        FeedItem opened = null;
        if (section != null) {
            for (FeedItem item : section.getAllItems()) {
                if (item.id.equals(itemId)) {
                    opened = item;
                    setTitle(item.title);
                    text.setText(item.title + "\n" + (item.authorDisplayName != null ? item.authorDisplayName + "\n" : "")
                            + (item.text != null ? item.text : ""));
                }
            }
        }
        setContentView(text);
        // A story opened from a home-screen widget.
        if (getIntent().getBooleanExtra("extra_opened_from_widget", false)) {
            FlipboardWidgetManager.logWidgetTap(getIntent(), getIntent().getStringExtra("sid"), itemId, opened);
        }
        setResult(RESULT_OK, new Intent().putExtra("extra_result_item_id", itemId));
    }

    @Override
    public String getScreenName() {
        return "detail";
    }
}
