/*
 * Draws the bottom of the tuning menu: a mute-source row above a report row, with a divider
 * between them and an optional divider along the top. Each row opens the matching ItemActions
 * popover on the hosting FlipboardActivity. When that popover closes, the SpinnerOption listener's
 * onFinish is called. section and feedItem are public fields passed straight to ItemActions, and
 * nothing in this class sets them.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.util.ItemActions;

public class HomeFeedTuningMenuList extends FLViewGroup {
    @Bind(R.id.tuning_mute_row)
    public View muteRow;

    @Bind(R.id.tuning_mute_source)
    public FLTextView muteSourceTextView;

    @Bind(R.id.tuning_report_row)
    View reportRow;

    Paint borderPaint;

    /**
     * HomeFeedTuningMenu turns this on when a description panel sits above the list, so the line
     * separates the panel from the rows.
     */
    boolean showTopDivider;

    /**
     * Inset applied at both ends of every divider.
     */
    private int itemSpacing;

    SpinnerOption listener;

    public Section section;

    public FeedItem feedItem;


    public HomeFeedTuningMenuList(Context context) {
        super(context);
    }

    public HomeFeedTuningMenuList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeFeedTuningMenuList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        borderPaint = new Paint();
        borderPaint.setColor(getResources().getColor(R.color.hf_tuning_menu_border));
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);

        itemSpacing = getResources().getDimensionPixelSize(R.dimen.item_space_more);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Rows take exactly the full width and as much height as their content needs.
        int width = MeasureSpec.makeMeasureSpec(defaultWidth, MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measureChildView(muteRow, width, height);
        measureChildView(reportRow, width, height);
        setMeasuredDimension(defaultWidth, sumMeasuredHeights(new View[]{muteRow, reportRow}));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int contentRight = r - l - getPaddingRight();
        int currentTop = getPaddingTop();

        currentTop = currentTop + layoutFromTop(muteRow, currentTop, paddingLeft, contentRight, Gravity.CENTER);
        layoutFromTop(reportRow, currentTop, paddingLeft, contentRight, Gravity.CENTER);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int pixelWidth = getRight() - getLeft();
        // The divider sits on the report row's top edge, between the two rows.
        canvas.drawLine(itemSpacing, reportRow.getTop(),
                pixelWidth - itemSpacing, reportRow.getTop(), borderPaint);
        if (showTopDivider) {
            // Half the stroke width keeps the whole line inside the view, e.g. a 3px stroke
            // centered at y=1.5 covers 0 to 3.
            float y = borderPaint.getStrokeWidth() / 2;
            canvas.drawLine(itemSpacing, y,
                    pixelWidth - itemSpacing, y, borderPaint);
        }
    }

    @OnClick(R.id.tuning_mute_row)
    public void onMuteSource() {
        // When the context is not a FlipboardActivity the click does nothing and the listener is
        // not called.
        if (getContext() instanceof FlipboardActivity) {
            FlipboardActivity activity = (FlipboardActivity) getContext();
            ItemActions.muteSource(activity, section, feedItem, new ItemActions.ClosePopoverCallback() {
                @Override
                public void onPopoverClose() {
                    // The listener is optional; without one the popover just closes.
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        }
    }

    @OnClick(R.id.tuning_report_row)
    public void onReport() {
        if (getContext() instanceof FlipboardActivity) {
            FlipboardActivity activity = (FlipboardActivity) getContext();
            ItemActions.reportItem(activity, section, feedItem, new ItemActions.ClosePopoverCallback() {
                @Override
                public void onPopoverClose() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        }
    }

    public void setHomeFeedTuningMenuListener(SpinnerOption listener) {
        this.listener = listener;
    }
}
