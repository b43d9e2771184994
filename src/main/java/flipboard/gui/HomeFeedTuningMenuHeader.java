/*
 * Draws the menu's top row: a title above two side-by-side tiles, show-more on the left and
 * show-less on the right, with a vertical line between them. A click toggles among three states:
 * neither tile chosen, more chosen or less chosen. It recolors both tiles and passes the tile's
 * state before the click to the HomeFeedTuningTileListener. The owning menu registers
 * getTransitionListener with its LayoutTransition and supplies borderPaint for the divider. While
 * a transition runs, locked drops tile clicks.
 */
package flipboard.gui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.BindColor;
import butterknife.ButterKnife;
import butterknife.OnClick;

import flipboard.app.R;

public class HomeFeedTuningMenuHeader extends FLViewGroup {
    /**
     * Created in every constructor, so it already exists when the owning menu asks for it in its
     * own onFinishInflate.
     */
    private LayoutTransition.TransitionListener transitionListener;

    private HomeFeedTuningTileListener tileListener;

    // Set while a layout transition runs; tile clicks are ignored meanwhile
    boolean locked;

    @Bind(R.id.show_more_tile_content_container)
    View showMoreTileContentContainer;

    @Bind(R.id.tuning_show_more_tile)
    View showMoreTile;

    @Bind(R.id.tuning_thumb_up)
    ImageView thumbUpIcon;

    @Bind(R.id.tuning_more_text)
    FLTextView moreTextView;

    @Bind(R.id.show_less_tile_content_container)
    View showLessContentContainer;

    @Bind(R.id.tuning_show_less_tile)
    View showLessTile;

    @Bind(R.id.tuning_thumb_down)
    ImageView thumbDownIcon;

    @Bind(R.id.tuning_less_text)
    FLTextView lessTextView;

    @Bind(R.id.tuning_menu_title)
    FLTextView titleView;

    @BindColor(R.color.true_black)
    int colorBlack;

    @BindColor(R.color.hf_tuning_thumb_tint)
    int colorThumbTint;

    @BindColor(R.color.hf_tuning_unselected_tile)
    int colorUnselectedTile;

    @BindColor(R.color.hf_tuning_thumb_not_selected)
    int colorTileNotSelected;

    public Paint borderPaint;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
    }

    public HomeFeedTuningMenuHeader(Context context) {
        super(context);
        createTransitionListener();
    }

    public HomeFeedTuningMenuHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        createTransitionListener();
    }

    public HomeFeedTuningMenuHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        createTransitionListener();
    }

    private void createTransitionListener() {
        transitionListener = new LayoutTransition.TransitionListener() {
            @Override
            public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                locked = true;
            }

            @Override
            public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
                locked = false;
            }
        };
    }

    public LayoutTransition.TransitionListener getTransitionListener() {
        return transitionListener;
    }

    public void setHomeFeedTuningTileListener(HomeFeedTuningTileListener homeFeedTuningTileListener) {
        tileListener = homeFeedTuningTileListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Each tile gets exactly half the width, e.g. 721px gives two 360px tiles and leaves the
        // odd pixel unused.
        int tileWidth = measureWidth / 2;
        int tileWidthSpec = MeasureSpec.makeMeasureSpec(tileWidth, MeasureSpec.EXACTLY);

        measureChildView(showMoreTile, tileWidthSpec, heightMeasureSpec);
        measureChildView(showLessTile, tileWidthSpec, heightMeasureSpec);

        // The shorter tile is measured again at the taller height so both tiles line up.
        int lessHeight = getChildHeight(showLessTile);
        int moreHeight = getChildHeight(showMoreTile);
        // Example: more measures 120 and less 96, so both are measured again at exactly 120; equal
        // heights skip this second pass.
        if (moreHeight != lessHeight) {
            int maxHeight = Math.max(moreHeight, lessHeight);

            int maxHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);

            measureChildView(showLessTile, tileWidthSpec, maxHeightSpec);
            measureChildView(showMoreTile, tileWidthSpec, maxHeightSpec);
        }

        measureChildView(titleView, widthMeasureSpec, heightMeasureSpec);
        // Only showLessTile and the title are summed, because both tiles share one row and now
        // have the same height.
        setMeasuredDimension(measureWidth, sumMeasuredHeights(new View[]{showLessTile, titleView}));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int contentRight = r - l - getPaddingRight();
        int currentTop = getPaddingTop();

        currentTop = currentTop + layoutFromTop(titleView, currentTop, paddingLeft, contentRight, Gravity.CENTER);
        // Both tiles start at the same top below the title, and gravity puts one at each edge.
        layoutFromTop(showMoreTile, currentTop, paddingLeft, contentRight, Gravity.LEFT);
        layoutFromTop(showLessTile, currentTop, paddingLeft, contentRight, Gravity.RIGHT);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        int pixelWidth = getRight() - getLeft();
        int centerX = pixelWidth / 2;
        float startX = centerX;
        // The line runs down the center from the top of the show-less content, adding the
        // container's offset inside its tile, for the taller of the two content heights.
        float startY = showLessTile.getTop() + showLessContentContainer.getTop();
        float stopX = centerX;
        float stopY = startY
                + Math.max(
                showLessContentContainer.getMeasuredHeight(),
                showMoreTileContentContainer.getMeasuredHeight()
        );
        canvas.drawLine(startX, startY, stopX, stopY, borderPaint);
    }

    @OnClick(R.id.tuning_show_more_tile)
    public void onMoreSelected() {
        if (!locked) {
            // This is the state before the click and is passed on unchanged, so the listener
            // receives true when the tile is being turned off.
            boolean selected = showMoreTile.isSelected();
            // toggle between selected and deselected, and update the tile colors
            if (selected) {
                // Clicking the active tile returns both tiles to neutral; otherwise this tile is
                // chosen and the other is greyed, which also covers switching straight from less
                // to more.
                resetTiles();
            } else {
                setTileSelected(true, thumbUpIcon, moreTextView, showMoreTile);
                setTileSelected(false, thumbDownIcon, lessTextView, showLessTile);
            }
            if (tileListener != null) {
                tileListener.showMoreDescription(selected);
            }
        }
    }

    @OnClick(R.id.tuning_show_less_tile)
    public void onLessSelected() {
        if (!locked) {
            boolean selected = showLessTile.isSelected();
            // toggle between selected and deselected, and update the tile colors
            if (selected) {
                resetTiles();
            } else {
                setTileSelected(true, thumbDownIcon, lessTextView, showLessTile);
                setTileSelected(false, thumbUpIcon, moreTextView, showMoreTile);
            }
            if (tileListener != null) {
                tileListener.showLessDescription(selected);
            }
        }
    }

    /**
     * Sets the tile's selected state; the icon and text are tinted black when the tile is chosen
     * and get the not-selected color when the other tile is chosen.
     */
    private void setTileSelected(boolean selected, ImageView imageView, TextView textView, View tile) {
        tile.setSelected(selected);
        if (selected) {
            // change image and text color of the selected tile to black
            imageView.setColorFilter(colorBlack);
            textView.setTextColor(colorBlack);
        } else {
            // change image and text color of the tile to the not-selected color
            imageView.setColorFilter(colorTileNotSelected);
            textView.setTextColor(colorTileNotSelected);
        }
    }

    private void resetTiles() {
        resetTile(showLessTile, thumbDownIcon, lessTextView);
        resetTile(showMoreTile, thumbUpIcon, moreTextView);
    }

    /**
     * This is the neutral look when no tile is chosen: the thumb gets its tint color and the text
     * goes back to black.
     */
    private void resetTile(View tile, ImageView thumbIcon, TextView textView) {
        tile.setSelected(false);
        thumbIcon.setColorFilter(colorThumbTint);
        textView.setTextColor(colorBlack);
    }
}
