/*
 * Binds and releases the header view's two injected fields, the toolbar and the bottom line, by id
 * from the inflated layout.
 */
package flipboard.gui.section;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

// Generated code from Butter Knife. Do not modify!
public class SectionHeaderView$$ViewBinder<T extends SectionHeaderView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field if the id is absent, so the layout
    // must contain both views.
    view = finder.findRequiredView(source, R.id.composite_toolbar, "field 'compositeToolbar'");
    target.compositeToolbar = finder.castView(view, R.id.composite_toolbar, "field 'compositeToolbar'");
    view = finder.findRequiredView(source, R.id.bottom_line, "field 'bottomLineView'");
    target.bottomLineView = view;
  }

  @Override public void unbind(T target) {
    target.compositeToolbar = null;
    target.bottomLineView = null;
  }
}
