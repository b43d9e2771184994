/*
 * Binds HomeFeedTuningMenu's header and list child views by id and reads three colors into its
 * fields. Unbind clears the two view fields only; the color ints keep their values.
 */
package flipboard.gui;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.R;

// Written as Butter Knife would generate it (annotation processing is off in this build).
public class HomeFeedTuningMenu$$ViewBinder<T extends HomeFeedTuningMenu> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, so the layout must contain both the header
    // and the list.
    view = finder.findRequiredView(source, R.id.tuning_menu_header, "field 'homeFeedTuningMenuHeader'");
    target.homeFeedTuningMenuHeader = finder.castView(view, R.id.tuning_menu_header, "field 'homeFeedTuningMenuHeader'");
    view = finder.findRequiredView(source, R.id.tuning_menu_list, "field 'homeFeedTuningMenuList'");
    target.homeFeedTuningMenuList = finder.castView(view, R.id.tuning_menu_list, "field 'homeFeedTuningMenuList'");
    // The colors come from the resources of the finder's context at bind time, so the target holds
    // plain ints rather than references to resources.
    Resources res = finder.getContext(source).getResources();
    target.colorMenuBorder = res.getColor(R.color.hf_tuning_menu_border);
    target.colorShowLess = res.getColor(R.color.hf_tuning_description_show_less);
    target.colorShowMore = res.getColor(R.color.hf_tuning_description_show_more);
  }

  @Override public void unbind(T target) {
    target.homeFeedTuningMenuHeader = null;
    target.homeFeedTuningMenuList = null;
  }
}
