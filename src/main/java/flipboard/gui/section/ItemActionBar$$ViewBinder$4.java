/*
 * Hands a debounced click on the bound view to the social comment handler, the same one the third
 * listener calls.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ItemActionBar$$ViewBinder$4 extends DebouncingOnClickListener {
    final ItemActionBar target;

    ItemActionBar$$ViewBinder$4(ItemActionBar$$ViewBinder binder, ItemActionBar target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onSocialCommentClick();
    }
}
