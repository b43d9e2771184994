/*
 * Applies a choice from the phone post-layout list built in $50. Indices 0 to 4 force one of five
 * PostItemPhone layouts, and index 5 resets the override. Item layouts that are not PostItemPhone
 * are left as they are.
 */
package flipboard.gui.section;

import android.content.DialogInterface;
import android.view.View;

import flipboard.gui.section.item.ItemLayout;
import flipboard.gui.section.item.PostItemPhone;
import flipboard.gui.section.item.PostItemPhone$Layout;
import flipboard.gui.section.item.PostItemView;

final class SectionFragment$50$2 implements DialogInterface.OnClickListener {

    final SectionFragment$50 owner;

    SectionFragment$50$2(final SectionFragment$50 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final ItemLayout itemLayout = ((PostItemView)owner.view).getItemLayout();
        if (itemLayout instanceof PostItemPhone) {
            final PostItemPhone postItemPhone = (PostItemPhone)itemLayout;
            // The index order follows the labels array in $50: 0 image top, 1 image right, 2 image
            // right full height, 3 full bleed, 4 no image.
            if (which == 0) {
                postItemPhone.setLayout(PostItemPhone$Layout.IMAGE_TOP);
            } else if (which == 1) {
                postItemPhone.setLayout(PostItemPhone$Layout.IMAGE_RIGHT);
            } else if (which == 2) {
                postItemPhone.setLayout(PostItemPhone$Layout.IMAGE_RIGHT_FULL_HEIGHT);
            } else if (which == 3) {
                postItemPhone.setLayout(PostItemPhone$Layout.FULL_BLEED);
            } else if (which == 4) {
                postItemPhone.setLayout(PostItemPhone$Layout.NO_IMAGE);
            } else if (which == 5) {
                // Reset undoes the override step by step: it clears the flag and the override
                // layout, empties the image, shows the default view, hides the override view and
                // requests a new layout of the container.
                postItemPhone.layoutOverridden = false;
                postItemPhone.imageView.setImage(null, 0, 0);
                postItemPhone.defaultView.setVisibility(View.VISIBLE);
                postItemPhone.overrideView.setVisibility(View.GONE);
                postItemPhone.overrideLayout = null;
                postItemPhone.container.requestLayout();
            }
        }
    }
}
