/*
 * Binds the tuning menu header's show-more and show-less tiles, with their content containers,
 * thumb icons and texts, plus the title. Taps on the two tiles go to onMoreSelected and
 * onLessSelected. Four colors are read from resources into the target. Unbind clears the nine view
 * fields but leaves the colors.
 */
package flipboard.gui;

import android.content.res.Resources;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.R;

// Written as Butter Knife would generate it (annotation processing is off in this build).
public class HomeFeedTuningMenuHeader$$ViewBinder<T extends HomeFeedTuningMenuHeader> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // A single local variable is reused for each lookup, so the order of statements matters: each
    // assignment must come right after its own findRequiredView.
    View view;
    view = finder.findRequiredView(source, R.id.show_more_tile_content_container, "field 'showMoreTileContentContainer'");
    // Stored without castView because this field takes a plain View, as do the two tile fields.
    target.showMoreTileContentContainer = view;
    // The same view fills the showMoreTile field and receives the taps, so a layout without
    // tuning_show_more_tile makes binding fail.
    view = finder.findRequiredView(source, R.id.tuning_show_more_tile, "field 'showMoreTile' and method 'onMoreSelected'");
    target.showMoreTile = view;
    // The debouncing listener drops clicks that come in quick succession, so a double tap calls
    // onMoreSelected once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMoreSelected();
      }
    });
    view = finder.findRequiredView(source, R.id.tuning_thumb_up, "field 'thumbUpIcon'");
    target.thumbUpIcon = finder.castView(view, R.id.tuning_thumb_up, "field 'thumbUpIcon'");
    view = finder.findRequiredView(source, R.id.tuning_more_text, "field 'moreTextView'");
    target.moreTextView = finder.castView(view, R.id.tuning_more_text, "field 'moreTextView'");
    view = finder.findRequiredView(source, R.id.show_less_tile_content_container, "field 'showLessContentContainer'");
    target.showLessContentContainer = view;
    view = finder.findRequiredView(source, R.id.tuning_show_less_tile, "field 'showLessTile' and method 'onLessSelected'");
    target.showLessTile = view;
    // Same as the show-more tile: a quick double tap calls onLessSelected only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onLessSelected();
      }
    });
    view = finder.findRequiredView(source, R.id.tuning_thumb_down, "field 'thumbDownIcon'");
    target.thumbDownIcon = finder.castView(view, R.id.tuning_thumb_down, "field 'thumbDownIcon'");
    view = finder.findRequiredView(source, R.id.tuning_less_text, "field 'lessTextView'");
    target.lessTextView = finder.castView(view, R.id.tuning_less_text, "field 'lessTextView'");
    view = finder.findRequiredView(source, R.id.tuning_menu_title, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.tuning_menu_title, "field 'titleView'");
    // The colors are read once here, from the resources of the finder's context. Any later change
    // to the resources is not seen until the next bind.
    Resources res = finder.getContext(source).getResources();
    target.colorBlack = res.getColor(R.color.true_black);
    target.colorThumbTint = res.getColor(R.color.hf_tuning_thumb_tint);
    target.colorUnselectedTile = res.getColor(R.color.hf_tuning_unselected_tile);
    target.colorTileNotSelected = res.getColor(R.color.hf_tuning_thumb_not_selected);
  }

  /**
   * The four color fields are plain ints and are left as they are.
   */
  @Override public void unbind(T target) {
    target.showMoreTileContentContainer = null;
    target.showMoreTile = null;
    target.thumbUpIcon = null;
    target.moreTextView = null;
    target.showLessContentContainer = null;
    target.showLessTile = null;
    target.thumbDownIcon = null;
    target.lessTextView = null;
    target.titleView = null;
  }
}
