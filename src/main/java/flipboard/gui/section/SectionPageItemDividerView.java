/*
 * Draws hairline dividers over a page of item views, using the page template's fractional areas to
 * tell inner edges from page edges. For each item view, the template area with the same index
 * shows whether the item ends before the right or bottom of the page. If it does, a line is drawn
 * along that edge of the laid-out view. itemViews and template must be set before the first draw.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SectionPageTemplate$Area;

import java.util.List;

public class SectionPageItemDividerView extends View {
    private Paint dividerPaint;
    List<View> itemViews;
    SectionPageTemplate template;
    List<FeedItem> items;
    boolean ignoreMedia;
    private boolean subViewsHorizontal;

    public SectionPageItemDividerView(Context context) {
        super(context);
        initPaint();
    }

    public SectionPageItemDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SectionPageItemDividerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.lightgray));

        // Use a hairline stroke width
        dividerPaint.setStyle(Paint.Style.STROKE);
        dividerPaint.setStrokeWidth(0);
    }


    /**
     * Chooses which set of template areas and coordinates onDraw reads.
     */
    protected void setSubViewsOrientation(boolean horizontal) {
        subViewsHorizontal = horizontal;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int space = getResources().getDimensionPixelSize(R.dimen.item_space);

        for (int i = 0; i < itemViews.size(); i++) {
            // The template must hold at least as many areas as there are item views, matched by
            // index.
            SectionPageTemplate$Area area = template.getAreas(subViewsHorizontal).get(i);
            View itemView = itemViews.get(i);

            // No dividers when the first item is an image or video, or when ignoreMedia is set
            if (items != null && items.size() > 1) {
                FeedItem item = items.get(0);
                if (FlipboardApplication.instance.isPhone() && (ignoreMedia || item.isImage() || item.isVideo())) {
                    continue;
                }
            }

            float top = area.getY(subViewsHorizontal);
            float left = area.getX(subViewsHorizontal);
            float right = roundToThousandths(left + area.getWidth(subViewsHorizontal));
            int viewLeft = itemView.getLeft();
            int viewRight = itemView.getRight();
            int viewTop = itemView.getTop();
            float bottom = roundToThousandths(top + area.getHeight(subViewsHorizontal));
            int viewBottom = itemView.getBottom();

            // Areas are fractions of the page, so an area ending before 1 has a neighbour to its
            // right.
            if (right < 1) {
                // Draw vertical line to the right.
                canvas.drawLine(viewRight, viewTop, viewRight, viewBottom, dividerPaint);
            }
            if (bottom < 1) {
                // Draw horizontal line on the bottom
                canvas.drawLine(viewLeft + (left > 0 ? 0 : space), viewBottom, viewRight - (right < 1 ? 0 : space), viewBottom, dividerPaint);
            }
        }
    }

    private static float roundToThousandths(float x) {
        int roundThousand = (int) Math.pow(10, 3);
        // Removes float noise before the < 1 checks: an edge summing to 0.9999999 becomes
        // 999.9999, rounds to 1000 and comes back as 1.0, so no line is drawn there.
        return (float) Math.round(x * roundThousand) / roundThousand;
    }

}
