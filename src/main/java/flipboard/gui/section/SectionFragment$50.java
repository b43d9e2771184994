/*
 * Handles a six-entry debug menu for an item view inside a flipping container. The choices are:
 * open the JSON explorer, re-run group creation for the current page, print layout scores, force a
 * relayout, pick a phone post layout, or check for duplicate items. The current page index and its
 * group are read before dispatch, whichever choice was made.
 */
package flipboard.gui.section;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.JsonExplorerActivity;
import flipboard.app.FlipboardApplication;
import flipboard.gui.Toaster;
import flipboard.gui.dialog.DialogBuilder;
import flipboard.gui.flipping.FlippingContainer;
import flipboard.gui.item.FeedItemView;
import flipboard.gui.section.item.PostItemView;
import flipboard.model.FeedItem;
import flipboard.util.FlipboardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SectionFragment$50 implements DialogInterface.OnClickListener {

    final SectionFragment fragment;
    final FlippingContainer flipView;
    /**
     * The view the menu acts on: choice 0 casts it to FeedItemView, choice 2 reads its tag as a
     * FeedItem, and choice 4 checks that it is a PostItemView.
     */
    final View view;

    SectionFragment$50(final SectionFragment fragment, final FlippingContainer flipView, final View view) {
        this.fragment = fragment;
        this.flipView = flipView;
        this.view = view;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final int currentViewIndex = flipView.getCurrentViewIndex();
        // get throws IndexOutOfBoundsException if the current view index is not a valid position
        // in groups.
        final Group group = fragment.groups.get(currentViewIndex);
        if (which == 0) {
            final Intent intent = new Intent(fragment.getActivity(), JsonExplorerActivity.class);
            intent.putExtra("feedItemId", ((FeedItemView) this.view).getItem().id);
            intent.putExtra("sectionId", fragment.section.meta.remoteid);
            fragment.startActivity(intent);
        } else if (which == 1) {
            // Groups before the current page become left edges; for example, index 3 passes groups
            // 0 to 2, and index 0 passes an empty list.
            List<Group> leftEdgeGroups = Collections.emptyList();
            if (currentViewIndex > 0) {
                leftEdgeGroups = fragment.groups.subList(0, currentViewIndex);
            }

            List<Group> centerGroups = Collections.emptyList();
            if (group.centerGroup != null) {
                centerGroups = Collections.singletonList(group.centerGroup);
            }
            // The page's items are passed as a new ArrayList, together with the center group as a
            // one-element list or an empty list.
            GroupFactory.createGroups(fragment.section, new ArrayList<>(group.items), leftEdgeGroups, centerGroups, fragment.getViewWidth(), fragment.getViewHeight(), false);
        } else if (which == 2) {
            final FeedItem feedItem = (FeedItem) view.getTag();
            final int itemIndex = group.items.indexOf(feedItem);
            // A tag not found in the group gives -1, and nothing is printed. Otherwise the item's
            // area in the current template, taken at the item's index in the group, is scored
            // against the single area of the one-item template.
            if (itemIndex >= 0) {
                System.out.println("current score: " + Group.score(flipView.getWidth(), flipView.getHeight(), group.template.getAreas(true).get(itemIndex), fragment.section, feedItem, true, null));
                System.out.println("1up score: " + Group.score(flipView.getWidth(), flipView.getHeight(), GroupFactory.singleItemTemplate().getAreas(true).get(0), fragment.section, feedItem, true, null));
            }
        } else if (which == 3) {
            final ViewGroup viewGroup = (ViewGroup) flipView.getCurrentView();
            viewGroup.forceLayout();
            // The page is marked for layout, each descendant is visited by $50$1, and then layout
            // and redraw are requested.
            FlipboardUtil.walkViews(viewGroup, new SectionFragment$50$1(this));
            viewGroup.requestLayout();
            viewGroup.invalidate();
        } else if (which == 4) {
            // The layout list opens only for a PostItemView on a phone; anything else gets an
            // error toast instead.
            if (this.view instanceof PostItemView && FlipboardApplication.instance.isPhone()) {
                dialog.dismiss();
                new DialogBuilder(fragment.getActivity()).setItems(new String[] { "Image top", "Image right", "Image right (full height)", "Full bleed", "No Image", "Reset" }, new SectionFragment$50$2(this)).show();
            } else {
                Toaster.showError((FlipboardActivity) fragment.getActivity(), "Sorry, only works for post items and phone");
            }
        } else if (which == 5) {
            SectionFragment.checkForDuplicateItems(fragment);
        }
    }
}
