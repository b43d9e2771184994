/*
 * Edits an existing magazine through a preference screen. The magazine arrives as JSON in the
 * arguments, and its fields appear as preference summaries and switches. The edit dialogs write
 * only into the summaries, so nothing is stored until saveMagazine copies the values back, updates
 * the user's copy and sends a MagazineEditRequest. The request's MagazineSaveCallback reports on
 * the UI thread and cancels the progress dialog, which is scheduled to appear after 500 ms. The
 * other rows reset the cover, share or invite, open member management, or confirm deletion through
 * DeleteMagazineDialogListener.
 */
package flipboard.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;

import flipboard.analytics.UsageTracker;
import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.gui.dialog.AlertDialogFragment;
import flipboard.gui.dialog.EditTextDialogFragment;
import flipboard.gui.dialog.ProgressDialogFragment;
import flipboard.gui.settings.FLSwitchPreference;
import flipboard.json.JsonSerializer;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.MagazineEditRequest;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.Format;
import flipboard.toolbox.StringUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.util.ActivityNavigator;
import flipboard.util.MagazineActions;
import flipboard.util.MagazineCoverUtil;

import rx.functions.Action1;

public final class MagazineEditFragment extends LifecyclePreferenceFragment {
    /**
     * Set in onCreate only when a magazine argument exists; the dialogs and save callbacks use it
     * for the fragment manager, messages and finishing.
     */
    FlipboardActivity activity;
    FLSwitchPreference discoverablePreference;
    Preference descriptionPreference;
    Preference titlePreference;
    /**
     * Parsed from the argument JSON in onCreate; saveMagazine overwrites its fields and
     * SaveSuccessRunnable stores it again in the user.
     */
    Magazine magazine;
    /**
     * The user's section with the given id, or one built from the id and the magazine; the cover,
     * share and member rows act on it.
     */
    private Section section;
    FLSwitchPreference membersCanInvitePreference;
    final FlipboardManager manager = FlipboardManager.instance;

    /**
     * Must run after onCreate has set up the preferences and the magazine. The title and
     * description are taken from the preference summaries and trimmed, so spaces typed around them
     * are dropped; only the description goes through StringUtil.asString first.
     */
    static void saveMagazine(MagazineEditFragment fragment) {
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.setMessage(R.string.editing_magazine_progress_text);
        progressDialog.listener = new CancelDialogListener(fragment);
        // The same runnable goes to the callback, which removes it when the request ends, so a
        // reply within 500 ms never shows the dialog.
        ShowProgressRunnable showProgress = new ShowProgressRunnable(fragment, progressDialog);
        MagazineSaveCallback callback = new MagazineSaveCallback(fragment, showProgress, progressDialog);
        fragment.magazine.title = fragment.titlePreference.getSummary().toString().trim();
        fragment.magazine.description = StringUtil.asString(fragment.descriptionPreference.getSummary()).trim();
        // An on switch makes the magazine public and an off switch makes it private; with a
        // private profile onCreate forces the switch off, so the save is always private.
        fragment.magazine.magazineVisibility = fragment.discoverablePreference.isChecked() ? Section.MagazineVisibility.publicMagazine
                : Section.MagazineVisibility.privateMagazine;
        fragment.magazine.magazineContributorsCanInviteOthers = fragment.membersCanInvitePreference.isChecked();
        User user = fragment.manager.user;
        Magazine magazine = fragment.magazine;
        // The user's copy is updated before the request is sent, and SaveSuccessRunnable updates
        // it again after success.
        user.updateMagazine(magazine);
        new MagazineEditRequest(user.manager, user)
                .update(magazine.magazineTarget, magazine.magazineVisibility, magazine.title, magazine.description, magazine.magazineCategory,
                magazine.magazineContributorsCanInviteOthers, callback);
        // Only show the progress dialog if saving takes longer than half a second
        FlipboardManager.instance.postDelayed(showProgress, 500L);
    }

    /**
     * The JSON is stored only when it is non-null; onCreate treats a missing key as a missing
     * magazine.
     */
    public static MagazineEditFragment newInstance(String magazineJson, String sectionId) {
        Bundle bundle = new Bundle(2);
        if (magazineJson != null) {
            bundle.putString("edit_magazine_object", magazineJson);
        }
        bundle.putString("edit_magazine_sectionid", sectionId);
        MagazineEditFragment fragment = new MagazineEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        // All preference setup depends on the parsed magazine, so it happens only in this branch.
        if (arguments != null && arguments.containsKey("edit_magazine_object")) {
            magazine = JsonSerializer.fromJson(arguments.getString("edit_magazine_object"), Magazine.class);
            // When no section of the user matches the id, one is made from the id and the
            // magazine, so the rows that act on the section still work.
            section = manager.user.findSection(arguments.getString("edit_magazine_sectionid"));
            if (section == null) {
                section = new Section(arguments.getString("edit_magazine_sectionid"), magazine.title, null, null, !magazine.isMagazineVisible());
            }
            activity = (FlipboardActivity) getActivity();
            addPreferencesFromResource(R.xml.prefs_magazine);
            titlePreference = findPreference("pref_key_mag_title");
            titlePreference.setSummary(magazine.title);
            descriptionPreference = findPreference("pref_key_mag_description");
            descriptionPreference.setSummary(magazine.description);
            discoverablePreference = (FLSwitchPreference) findPreference("pref_key_mag_discoverable");
            // With a private profile the switch is unchecked and disabled, and the private-profile
            // message replaces its on and off summaries.
            if (FlipboardManager.instance.user.privateProfile) {
                discoverablePreference.setSummary(R.string.magazine_private_profile_msg);
                discoverablePreference.setSummaryOn(null);
                discoverablePreference.setSummaryOff(null);
                discoverablePreference.setChecked(false);
                discoverablePreference.setEnabled(false);
            } else {
                discoverablePreference.setChecked(magazine.isMagazineVisible());
            }
            membersCanInvitePreference = (FLSwitchPreference) findPreference("pref_key_members_can_invite");
            // The members-can-invite row stays only for public magazines; for others it is removed
            // from the general category, while the field still holds it, so saveMagazine reads its
            // unchanged checked state.
            if (magazine.magazineVisibility == Section.MagazineVisibility.publicMagazine) {
                membersCanInvitePreference.setChecked(magazine.magazineContributorsCanInviteOthers);
            } else {
                ((PreferenceCategory) findPreference("pref_cat_key_general")).removePreference(findPreference("pref_key_members_can_invite"));
            }
            // Manage members is removed when the section's contributors are null or empty, the
            // same test the click handler repeats.
            if (section.contributors == null || section.contributors.isEmpty()) {
                ((PreferenceCategory) findPreference("pref_cat_key_general")).removePreference(findPreference("pref_key_manage_members"));
            }
        } else if (FlipboardManager.instance.debugMode) {
            throw new IllegalArgumentException("Missing magazine object json!!");
        } else {
            UsageTracker.reportUnwanted(UsageEvent.EventAction.unwanted, "missing_magazine_in_edit_magazine");
            getActivity().finish();
        }
    }

    /**
     * Returns true for the rows that open a dialog or reset the cover. The share, invite and
     * manage-members rows act and then return false, as unknown keys do.
     */
    @Override
    public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        switch (preference.getKey()) {
            case "pref_key_mag_title":
                EditTextDialogFragment titleDialog = new EditTextDialogFragment();
                titleDialog.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                titleDialog.maxLength = 140;
                titleDialog.singleLine = true;
                // The dialog starts from the current summary, so reopening it shows the last text
                // entered but not yet saved.
                titleDialog.text = preference.getSummary();
                titleDialog.editTextActions.add(new Action1<FLEditText>() {
                    @Override
                    public void call(FLEditText editText) {
                        editText.setHint("");
                    }
                });
                showEditDialog(titleDialog, preference, R.string.edit_magazine_title_placeholder);
                return true;
            case "pref_key_mag_description":
                EditTextDialogFragment descriptionDialog = new EditTextDialogFragment();
                descriptionDialog.inputType = InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                descriptionDialog.maxLines = 8;
                descriptionDialog.text = preference.getSummary();
                showEditDialog(descriptionDialog, preference, R.string.edit_magazine_description_placeholder);
                return true;
            case "pref_key_reset_cover":
                // ResetCoverCallback toasts the done text on success.
                MagazineCoverUtil.resetCover(section, null, new ResetCoverCallback(this));
                return true;
            case "pref_key_invite_people":
                // True selects inviting and false selects sharing a plain link; both calls pass
                // "magazine_menu".
                MagazineActions.shareMagazine(activity, section, true, "magazine_menu");
                break;
            case "pref_key_share_link":
                MagazineActions.shareMagazine(activity, section, false, "magazine_menu");
                break;
            case "pref_key_manage_members":
                if (!(section.contributors == null || section.contributors.isEmpty())) {
                    ActivityNavigator.openManageMembers(activity, section.meta.remoteid, "magazine_menu");
                }
                break;
            case "pref_key_members_delete":
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.title = activity.getString(R.string.delete_section_alert_title);
                alertDialogFragment.message = Format.format(activity.getString(R.string.delete_section_alert_message_format), magazine.title);
                // Cancel is the positive button and Delete is the negative one, so
                // DeleteMagazineDialogListener deletes on a negative click.
                alertDialogFragment.setPositiveButton(R.string.cancel_button);
                alertDialogFragment.setNegativeButton(R.string.delete_button);
                alertDialogFragment.listener = new DeleteMagazineDialogListener(this);
                alertDialogFragment.show(activity.getSupportFragmentManager(), "delete_magazine_dialog");
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Shared setup for the title and description dialogs. autoDismiss is off because
     * EditPreferenceDialogListener dismisses the dialog itself, and only on valid input.
     */
    private void showEditDialog(EditTextDialogFragment dialog, Preference preference, int placeholderResId) {
        dialog.setPlaceholder(placeholderResId);
        dialog.autoDismiss = false;
        dialog.setPositiveButton(R.string.ok_button);
        dialog.setNegativeButton(R.string.cancel_button);
        dialog.listener = new EditPreferenceDialogListener(this, dialog, preference);
        dialog.show(activity, "edit_dialog");
    }
}
