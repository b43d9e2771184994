/*
 * Applies the edition picked in the content-guide list. It moves the current-edition flag and
 * shows a progress dialog. It then saves or clears the stored language and locale, invalidates the
 * cached loader for the guide file and starts a fresh load without a dialog. That load's
 * ContentGuideLoadListener later refreshes the summary, dismisses the progress dialog and, for a
 * screen opened just for this choice, closes the activity.
 */
package flipboard.activities;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import flipboard.app.R;
import flipboard.gui.dialog.ProgressDialogFragment;
import flipboard.model.ConfigEdition;
import flipboard.service.FlipboardManager;

import java.util.List;

final class ContentGuideDialogListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;
    final List editions;
    final ConfigEdition selectedEdition;

    ContentGuideDialogListener(SettingsSectionFragment fragment, List editions, ConfigEdition selectedEdition) {
        this.fragment = fragment;
        this.editions = editions;
        this.selectedEdition = selectedEdition;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes the same list the dialog was built from, where index 0 is the
        // system-default entry that showContentGuideDialog inserted in front of the server's
        // editions.
        ConfigEdition edition = (ConfigEdition) this.editions.get(which);
        this.selectedEdition.currentEdition = false;
        edition.currentEdition = true;
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.setMessage(R.string.loading);
        progressDialog.show(this.fragment.flipboardActivity.getSupportFragmentManager(), "progress");
        // Commits the show now so the progress fragment is already findable by its "progress" tag
        // even if the reload finishes before the next frame.
        this.fragment.flipboardActivity.getSupportFragmentManager().executePendingTransactions();
        FlipboardManager manager = this.fragment.manager;
        String language = edition.language;
        String locale = edition.locale;
        SharedPreferences.Editor editor = manager.sharedPreferences.edit();
        // The system-default entry removes both keys rather than storing its marker values, so the
        // stored state goes back to having no content-guide choice.
        if (language.equals("language_system") && locale.equals("locale_system")) {
            editor.remove("content_guide_language").remove("content_guide_locale");
        } else {
            editor.putString("content_guide_language", language).putString("content_guide_locale", locale);
        }
        editor.apply();
        // Reset the content guide loader so the new edition is used
        synchronized (manager.fileLoaders) {
            if (manager.fileLoaders.get("contentGuide.json") != null) {
                manager.fileLoaders.get("contentGuide.json").invalidate();
            }
        }
        this.fragment.loadContentGuide(false);
    }
}
