/*
 * Reacts to section refresh messages that name this fragment's section by drawing the page holding
 * the named item into DetailActivity's shared static preview bitmap. The bitmap is set to null
 * when there is no flip view, or when no page is found for that index.
 */
package flipboard.gui.section;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import flipboard.activities.DetailActivity;
import flipboard.gui.flipping.FlipView;

import rx.functions.Action1;

final class SectionFragment$5 implements Action1 {

    final SectionFragment fragment;

    SectionFragment$5(final SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(final Object object) {
        final SectionRefreshMessage sectionRefreshMessage = (SectionRefreshMessage) object;
        // A null section id, or one belonging to another section, is ignored and the bitmap is
        // left untouched.
        if (sectionRefreshMessage.sectionId != null && sectionRefreshMessage.sectionId.equals(fragment.section.meta.remoteid)) {
            final SectionFragment sectionFragment = fragment;
            final String itemId = sectionRefreshMessage.itemId;
            final FlipView flipView = sectionFragment.flipView;
            if (flipView != null) {
                final int index = sectionFragment.indexOfItem(itemId);
                // The bitmap is created only when none exists and the view has a nonzero size, at
                // the flip view's size in RGB_565; an existing bitmap is reused without a size
                // check.
                if (DetailActivity.previewBitmap == null && flipView.getWidth() > 0 && flipView.getHeight() > 0) {
                    DetailActivity.previewBitmap = Bitmap.createBitmap(flipView.getWidth(), flipView.getHeight(), Bitmap.Config.RGB_565);
                }
                // A zero-sized view with no existing bitmap draws nothing and leaves the bitmap
                // null.
                if (DetailActivity.previewBitmap != null) {
                    final Canvas canvas = new Canvas(DetailActivity.previewBitmap);
                    final View page = flipView.getPageAt(index);
                    if (page != null) {
                        page.draw(canvas);
                        return;
                    } else {
                        DetailActivity.previewBitmap = null;
                        return;
                    }
                }
            } else {
                DetailActivity.previewBitmap = null;
            }
        }
    }
}
