/*
 * Binds HomeFeedTuningMenuList's mute row, mute-source text and report row. Taps on the two rows
 * go to onMuteSource and onReport through listeners that drop rapid repeated clicks. Unbind clears
 * all three view fields.
 */
package flipboard.gui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.R;

// Written as Butter Knife would generate it (annotation processing is off in this build).
public class HomeFeedTuningMenuList$$ViewBinder<T extends HomeFeedTuningMenuList> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The mute row is both a stored field and the click target, and binding fails if
    // tuning_mute_row is missing.
    view = finder.findRequiredView(source, R.id.tuning_mute_row, "field 'muteRow' and method 'onMuteSource'");
    target.muteRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onMuteSource();
      }
    });
    view = finder.findRequiredView(source, R.id.tuning_mute_source, "field 'muteSourceTextView'");
    target.muteSourceTextView = finder.castView(view, R.id.tuning_mute_source, "field 'muteSourceTextView'");
    // After binding, taps on the report row reach onReport only once per quick burst of clicks.
    view = finder.findRequiredView(source, R.id.tuning_report_row, "field 'reportRow' and method 'onReport'");
    target.reportRow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onReport();
      }
    });
  }

  @Override public void unbind(T target) {
    target.muteRow = null;
    target.muteSourceTextView = null;
    target.reportRow = null;
  }
}
