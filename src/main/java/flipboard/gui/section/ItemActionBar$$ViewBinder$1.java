/*
 * Hands a debounced click on the bound view to the item action bar's share handler; only the
 * target is kept.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

final class ItemActionBar$$ViewBinder$1 extends DebouncingOnClickListener {
    final ItemActionBar target;

    ItemActionBar$$ViewBinder$1(ItemActionBar$$ViewBinder binder, ItemActionBar target) {
        this.target = target;
    }

    @Override
    public void doClick(View view) {
        target.onShareClicked();
    }
}
