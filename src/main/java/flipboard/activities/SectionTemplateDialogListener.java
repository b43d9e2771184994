/*
 * Applies a pick from the section-template list. Position 0 clears the forced template, and
 * position n forces the template at list index n-1, so position 2 forces the second template. The
 * static field it writes is shared by every fragment instance.
 */
package flipboard.activities;

import android.content.DialogInterface;

import flipboard.app.FlipboardApplication;

final class SectionTemplateDialogListener implements DialogInterface.OnClickListener {
    final SettingsSectionFragment fragment;

    SectionTemplateDialogListener(SettingsSectionFragment fragment) {
        this.fragment = fragment;
    }

    // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            SettingsSectionFragment.forcedSectionTemplate = null;
        } else {
            SettingsSectionFragment.forcedSectionTemplate = FlipboardApplication.instance.sectionPageTemplates.get(which - 1);
        }
        this.fragment.updateSummaryByKey("pref_key_force_section_template");
    }
}
