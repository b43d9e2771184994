/*
 * Click handler that opens a section named by an ad and records the ad click. It reuses the user's
 * section with that id, or creates one from the id and title and adds it to the user. It then
 * opens the section tagged "franchiseReadMore" and reports trackingId with adItems.
 */
package flipboard.gui.section;

import android.view.View;

import flipboard.activities.FlipboardActivity;
import flipboard.service.FLAdManager;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityNavigator;

import java.util.List;

final class SectionHeaderView$2 implements View.OnClickListener {
	final SectionHeaderView view;
	final String sectionId;
	final String sectionTitle;
	final String trackingId;
	final List adItems;

	SectionHeaderView$2(SectionHeaderView view, String sectionId, String sectionTitle, String trackingId, List adItems) {
		this.view = view;
		this.sectionId = sectionId;
		this.sectionTitle = sectionTitle;
		this.trackingId = trackingId;
		this.adItems = adItems;
	}

	@Override
	public final void onClick(View v) {
		Section section = FlipboardManager.instance.user.findSection(sectionId);
		if (section == null) {
			section = new Section(sectionId, sectionTitle, null, null, false);
			// Registering the new section means a later click finds it instead of creating a
			// duplicate.
			FlipboardManager.instance.user.addSection(section);
		}
		ActivityNavigator.openSection((FlipboardActivity) view.getContext(), section, "franchiseReadMore");
		FLAdManager.trackClick(trackingId, adItems);
	}
}
