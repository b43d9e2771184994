/*
 * Draws a scaled preview of one page template's areas for a debug list. onMeasure fixes the height
 * from the width using the screen's long-to-short side ratio, and onDraw fills the view gray, then
 * draws each area of the chosen orientation as an inset coloured box labelled from 1. One Paint is
 * shared by every draw step, so each step sets its colour before drawing.
 */
package flipboard.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import flipboard.model.SectionPageTemplate;
import flipboard.model.SectionPageTemplate$Area;
import flipboard.toolbox.ClipboardHelper;

final class AreaPreviewView extends View {
    final DebugLayoutActivity activity;
    Paint paint = new Paint();

    private final SectionPageTemplate template;
    private final boolean portrait;

    public AreaPreviewView(DebugLayoutActivity activity, Context context, SectionPageTemplate template, boolean portraitPreview) {
        super(context);
        this.activity = activity;
        this.template = template;
        portrait = portraitPreview;
        float sizeScaler = this.getResources().getDisplayMetrics().density;
        // 32 density-independent pixels, so labels scale with the screen; at density 2 this is 64
        // px.
        paint.setTextSize(32 * sizeScaler);
        paint.setTypeface(activity.manager.typeface);
        ClipboardHelper.setupPaint(paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // fixed aspect ratio from the display size, so all previews end up the same size
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        int displayWidth = ClipboardHelper.getScreenWidth();
        int displayHeight = ClipboardHelper.getScreenHeight();
        // The ratio is always at least 1; on a 1080 by 1920 screen it is about 1.78, so a portrait
        // preview 400 px wide gets 711 px of height and a landscape one 600 px wide gets 337 px.
        float ratio = (float) Math.max(displayWidth, displayHeight) /
                (float) Math.min(displayWidth, displayHeight);
        if (portrait)
            setMeasuredDimension(measuredWidth, (int) (measuredWidth * ratio));
        else
            setMeasuredDimension(measuredWidth, (int) (measuredWidth / ratio));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        paint.setColor(Color.GRAY);
        canvas.drawRect(0, 0, width, height, paint);
        int index = 0;
        int color;
        // The template's area methods take "landscape", so the portrait preview asks for !portrait.
        for (SectionPageTemplate$Area area : template.getAreas(!portrait)) {
            // Area values are multiplied by the view's size, so they are read as fractions of it.
            float x = area.getX(!portrait) * width;
            float y = area.getY(!portrait) * height;
            float x2 = x + (area.getWidth(!portrait) * width);
            float y2 = y + (area.getHeight(!portrait) * height);
            // Colours cycle red, green, blue, and the shade steps every three areas while staying
            // in 128 to 255: indices 0 to 2 get 128, 3 to 5 get 188, 6 to 8 get 248, and 9 to 11
            // wrap to 180.
            int level = ((128 + ((index / 3) * 60) % 128));
            switch (index % 3) {
                case 0:
                    color = Color.rgb(level, 0, 0);
                    break;
                case 1:
                    color = Color.rgb(0, level, 0);
                    break;

                default:
                    color = Color.rgb(0, 0, level);
            }

            paint.setColor(color);
            // A two-pixel inset on each side leaves a gray gap between neighbouring areas.
            canvas.drawRect(x + 2, y + 2, x2 - 2, y2 - 2, paint);
            paint.setColor(Color.WHITE);
            index++;
            // index is bumped before formatting, so the first area is labelled 1.
            String text = String.valueOf(index);
            // Centres the label: half the measured text width left of the box centre, and half the
            // text size below it for the baseline.
            canvas.drawText(text, x + (x2 - x) / 2 - (paint.measureText(text) / 2), y + (y2 - y) / 2 + (paint.getTextSize() / 2), paint);
        }
        super.onDraw(canvas);
    }

}
