/*
 * Supplies the profile header's metric types and routes a tapped metric to its list screen, using
 * the section owner's id for followers and favorites.
 */
package flipboard.gui.section;

import flipboard.activities.FlipboardActivity;
import flipboard.model.Metric;
import flipboard.service.Section;
import flipboard.gui.section.component.MetricTypeProvider;
import flipboard.util.ActivityNavigator;

import java.util.Arrays;
import java.util.List;

final class SectionHeaderView$1 implements MetricTypeProvider {
	final SectionHeaderView view;
	final Section section;

	SectionHeaderView$1(SectionHeaderView view, Section section) {
		this.view = view;
		this.section = section;
	}

	@Override
	public final List<String> getMetricTypes() {
		return Arrays.asList("magazineCount", "follower", "favorite");
	}

	@Override
	public final void onMetricClick(Metric item) {
		// Switching on a String needs item.type to be non-null; types outside the three cases do
		// nothing.
		switch (item.type) {
			case "magazineCount":
				// Magazines open from the section alone, without the user id check the other two
				// cases need.
				ActivityNavigator.openMagazines(view.getContext(), section, "profile");
				break;
			case "follower":
				if (section != null) {
					String userid = section.meta.userid;
					if (userid != null) {
						ActivityNavigator.showFollowers(view.getContext(), userid, section.getDisplayName(), item.raw, "profile");
					}
				}
				break;
			case "favorite":
				if (section != null) {
					String userid = section.meta.userid;
					if (userid != null) {
						// The view's context must be a FlipboardActivity here, or the cast fails.
						ActivityNavigator.showFavorites((FlipboardActivity) view.getContext(), userid, "profile");
					}
				}
				break;
		}
	}
}
