/*
 * Container that inflates the no-content layout and keeps its NoContentView sized to fill this
 * view exactly, with the activity's section handed to it. showLoading reveals the layout's loading
 * indicator; nothing here hides it again.
 */
package flipboard.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.ContainerView;
import flipboard.gui.NoContentView;

/**
 * Wraps the NoContentView so it fills the view.
 */
@SuppressLint("ViewConstructor")
final class DetailNoContentView extends ContainerView {
    final DetailActivity activity;
    NoContentView noContentView;

    DetailNoContentView(DetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
        setBackgroundColor(getResources().getColor(R.color.background_light));
        // The layout must hold a NoContentView with the no_content_root id, or the cast or
        // setSection fails.
        inflate(context, R.layout.no_content_tablet_detail, this);
        noContentView = (NoContentView) findViewById(R.id.no_content_root);
        noContentView.setSection(activity.section);
    }

    void showLoading() {
        noContentView.findViewById(R.id.loading_indicator_with_text).setVisibility(VISIBLE);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // The width spec is passed through unchanged, while the height is forced to exactly this
        // view's height.
        noContentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Laid out in this view's own coordinates, covering it from the top-left corner.
        noContentView.layout(0, 0, r - l, b - t);
    }
}
