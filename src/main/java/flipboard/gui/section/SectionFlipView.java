package flipboard.gui.section;

import android.content.Context;
import android.view.View;

import flipboard.gui.flipping.FlipView;
import flipboard.gui.flipping.FlippableView;
import flipboard.gui.flipping.ViewProvider;

/**
 * The flip view of a section. The section header, shown while pages load, goes in a loading slot
 * that holds no section page.
 */
public class SectionFlipView extends FlipView {
    final SectionFragment fragment;

    public SectionFlipView(Context context, SectionFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected FlippableView createFlippableView(View page, ViewProvider provider) {
        // A SectionHeaderView page gets a loading slot with no section page; every other page gets
        // the base slot with its provider.
        return page instanceof SectionHeaderView ? new LoadingFlippableView(getContext(), page) : super.createFlippableView(page, provider);
    }
}
