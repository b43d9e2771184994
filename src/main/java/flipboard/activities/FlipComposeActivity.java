package flipboard.activities;

import flipboard.app.R;

/**
 * Flips a post with the link of the {@code sectionLink} extra into the magazine named by the
 * {@code remoteId} extra.
 */
public class FlipComposeActivity extends ComposeActivity {
    @Override
    int titleId() {
        return R.string.flip_compose_title;
    }

    @Override
    String target() {
        // The target is the magazine's remote id; getStringExtra gives null when the intent lacks
        // the extra.
        return getIntent().getStringExtra("remoteId");
    }

    @Override
    String link() {
        return getIntent().getStringExtra("sectionLink");
    }

    @Override
    public String getScreenName() {
        return "flip_compose";
    }
}
