/*
 * Builds the edit-magazine screen from a serialized copy of the user's magazine. createIntent
 * looks the magazine up and puts its JSON and section id into extras. onCreate hands both extras
 * to a MagazineEditFragment tagged "magazine". The toolbar's Save item then passes that same
 * fragment to MagazineEditFragment.saveMagazine, so the fragment field must be set in onCreate
 * before any menu click arrives.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import flipboard.app.R;
import flipboard.json.JsonSerializer;
import flipboard.model.Magazine;
import flipboard.service.Section;

/**
 * Edits one of the user's magazines (MagazineEditFragment); Save in the toolbar sends the changes.
 * Closing with result 1 tells the section the magazine was deleted.
 */
public class MagazinePreferencesActivity extends FlipboardActivity implements Toolbar.OnMenuItemClickListener {
    MagazineEditFragment fragment;

    /**
     * Null when the user has no such magazine.
     */
    public static Intent createIntent(Section magazine, FlipboardActivity activity) {
        // The section id goes into the intent unchanged, and only the lookup gets the prefix: for
        // "123" the magazine is found under "auth/123", but "123" is what reaches the fragment.
        String remoteId = magazine.meta.remoteid;
        // The user's magazines carry the "auth/" prefix.
        Magazine userMagazine = activity.manager.user.findMagazine(remoteId.startsWith("auth/") ? remoteId : "auth/" + remoteId);
        if (userMagazine == null) {
            return null;
        }
        return new Intent(activity, MagazinePreferencesActivity.class)
                .putExtra("edit_magazine_object", JsonSerializer.toJson(userMagazine))
                .putExtra("edit_magazine_sectionid", remoteId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_preferences);
        setTitle(R.string.edit_magazine_title);
        getToolbar().setTitle(R.string.edit_magazine_title);
        getToolbar().inflateMenu(R.menu.magazine_preferences);
        getToolbar().setOnMenuItemClickListener(this);
        // After a recreation the fragment manager already holds the tagged fragment, so looking it
        // up first stops a second copy from being added on top of it.
        fragment = (MagazineEditFragment) getFragmentManager().findFragmentByTag("magazine");
        if (fragment == null) {
            Intent intent = getIntent();
            fragment = MagazineEditFragment.newInstance(intent.getStringExtra("edit_magazine_object"), intent.getStringExtra("edit_magazine_sectionid"));
            getFragmentManager().beginTransaction().add(R.id.magazine_preferences, fragment, "magazine").commit();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.magazine_save) {
            MagazineEditFragment.saveMagazine(fragment);
            return true;
        }
        return false;
    }

    @Override
    public String getScreenName() {
        return "magazine_preferences";
    }
}
