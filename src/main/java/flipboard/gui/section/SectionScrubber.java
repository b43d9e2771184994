/*
 * Page scrubber bar: a seek bar between two tappable labels, with an audio button at the left
 * edge, a compose button at the right edge and a busy spinner after the right label. Page
 * positions map linearly onto seek bar progress from 0 to 10000. setPosition moves the bar from
 * code, while user drags and taps are turned back into page indexes and passed to the
 * SectionScrubberListener. onMeasure sizes the seek bar from the page count and the free space.
 * onLayout centers the labels and bar and aligns every child vertically in a strip at the bottom.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import flipboard.app.R;
import flipboard.gui.FLBusyView;
import flipboard.gui.FLLabelTextView;
import flipboard.service.FlipboardManager;
import flipboard.service.audio.FLAudioManager;
import flipboard.toolbox.ClipboardHelper;

public class SectionScrubber extends ViewGroup implements android.widget.SeekBar.OnSeekBarChangeListener {

    public FLLabelTextView leftLabel;
    public FLLabelTextView rightLabel;
    public SeekBar seekBar;
    public View composeView;
    public View audioView;
    /**
     * Current page index, written by setPosition and by user drags that reach a listener.
     */
    public int position;
    /**
     * Page count behind the progress mapping and the seek bar's maximum width.
     */
    int numberOfPages = 5;
    private SectionScrubberListener scrubberListener;
    private FLBusyView spinnerView;
    private int measuredChildHeight;

    public SectionScrubber(Context context) {
        super(context);
    }

    public SectionScrubber(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SectionScrubber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftLabel = (FLLabelTextView) findViewById(R.id.section_scrubber_left_label);
        rightLabel = (FLLabelTextView) findViewById(R.id.section_scrubber_right_label);
        seekBar = (SeekBar) findViewById(R.id.section_scrubber);
        seekBar.setOnSeekBarChangeListener(this);
        // A large maximum gives fine progress steps; positions are scaled against it in both
        // directions.
        seekBar.setMax(10000);
        spinnerView = (FLBusyView) findViewById(R.id.section_scrubber_spinner);
        composeView = findViewById(R.id.section_scrubber_compose);
        audioView = findViewById(R.id.section_scrubber_audio);
        // Label taps are forwarded to the listener when one is set and ignored otherwise.
        leftLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrubberListener != null) {
                    scrubberListener.onLeftScrubberLabelClicked();
                }
            }
        });
        rightLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (scrubberListener != null) {
                    scrubberListener.onRightScrubberLabelClicked();
                }
            }
        });
    }

    /**
     * The look of sections from a service with its own style: dark labels.
     */
    public final void useAlternateStyle() {
        leftLabel.setTextColor(getResources().getColor(R.color.true_black));
        rightLabel.setTextColor(getResources().getColor(R.color.true_black));
    }

    /**
     * Tells the user the section's service needs a subscription for its full content.
     */
    public final void showSubscriptionNotice() {
        Toast.makeText(getContext(), R.string.section_subscription_notice, Toast.LENGTH_LONG).show();
    }

    /**
     * Only the left label's state is checked; the two labels are hidden as a pair.
     */
    public final void hideLabels() {
        if (leftLabel.getVisibility() != GONE) {
            leftLabel.setVisibility(View.GONE);
            rightLabel.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measuredChildHeight = 0;
        int unlimitedSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        if (leftLabel.getVisibility() != GONE) {
            leftLabel.measure(unlimitedSpec, unlimitedSpec);
            rightLabel.measure(unlimitedSpec, unlimitedSpec);
        }
        if (composeView.getVisibility() != GONE) {
            composeView.measure(unlimitedSpec, unlimitedSpec);
        }

        // The spinner is made a square as tall as the compose button. With compose GONE, its
        // height is whatever it measured last, or zero if it was never measured.
        int spinnerSize = MeasureSpec.makeMeasureSpec(composeView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        spinnerView.measure(spinnerSize, spinnerSize);

        // Width of compose plus spinner, reserved on both sides of the centered group.
        int controlPlacement = composeView.getMeasuredWidth() + spinnerView.getMeasuredWidth();

        audioView.measure(unlimitedSpec, unlimitedSpec);

        measuredChildHeight = Math.max(spinnerView.getMeasuredHeight(), composeView.getMeasuredHeight());
        measuredChildHeight = Math.max(measuredChildHeight, audioView.getMeasuredHeight());
        measuredChildHeight = Math.max(measuredChildHeight, rightLabel.getMeasuredHeight());

        int seekBarLeft = controlPlacement + getResources().getDimensionPixelSize(R.dimen.item_space) * 2;
        // Example with assumed sizes: width 1080, labels of 100 each, compose and spinner of 48
        // each, item_space 8 and item_space_mini 4 give seekBarLeft 112 and seekBarWidth 1080 -
        // 200 - 224 - 4 = 652.
        int seekBarWidth = width - leftLabel.getMeasuredWidth() - rightLabel.getMeasuredWidth() - seekBarLeft * 2 - getResources().getDimensionPixelSize(R.dimen.item_space_mini);

        // The layout height is used as an exact size, so it must be a concrete pixel value.
        int seekBarMinHeight = seekBar.getLayoutParams().height;
        measuredChildHeight = Math.max(measuredChildHeight, seekBarMinHeight);

        Drawable dotDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.scrub_graydot_single, null);

        // One dot width per page caps the bar; with 20px dots and 5 pages it is 100 wide even when
        // 652 is free.
        int maxSeekbarWidth = dotDrawable.getMinimumWidth() * numberOfPages;

        seekBar.measure(MeasureSpec.makeMeasureSpec(Math.min(maxSeekbarWidth, seekBarWidth), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(seekBarMinHeight, MeasureSpec.EXACTLY));

        // The scrubber takes the full offered size; the tallest control is only reported through
        // measuredChildHeight.
        setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;

        // We use the measured height for layout and not just h
        int layoutHeight = 0;
        // layoutHeight is the tallest child, and it sets the height of the strip that every child
        // is centered in.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            layoutHeight = Math.max(getChildAt(i).getMeasuredHeight(), layoutHeight);
        }

        int controlPlacement = composeView.getMeasuredWidth() + spinnerView.getMeasuredWidth();

        // Audio view
        int[] offsets = getVerticalBounds(audioView, layoutHeight, h);
        audioView.layout(0, offsets[0], audioView.getMeasuredWidth(), offsets[1]);

        // Width of the left label, seek bar and right label plus the two spaces between them
        int itemSpaceDimen = getResources().getDimensionPixelSize(R.dimen.item_space);
        int totalLabelWidth = leftLabel.getMeasuredWidth() + seekBar.getMeasuredWidth() + rightLabel.getMeasuredWidth() + itemSpaceDimen * 2;

        // Center that guy
        int left = controlPlacement; // Start after the audio button and compose button
        // Example: w 1080, controlPlacement 96 and a group 316 wide give left = 96 + (1080 - 192 -
        // 316) / 2 = 382.
        left += (w - controlPlacement * 2 /* both my left and right */ - totalLabelWidth) / 2; // then center the middle portion

        if (leftLabel.getVisibility() != GONE) {
            offsets = getVerticalBounds(leftLabel, layoutHeight, h);
            leftLabel.layout(left, offsets[0], left + leftLabel.getMeasuredWidth(), offsets[1]);
        }
        left += leftLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.item_space);

        offsets = getVerticalBounds(seekBar, layoutHeight, h);
        seekBar.layout(left, offsets[0], left + seekBar.getMeasuredWidth(), offsets[1]);
        left += seekBar.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.item_space);

        if (rightLabel.getVisibility() != GONE) {
            offsets = getVerticalBounds(rightLabel, layoutHeight, h);
            rightLabel.layout(left, offsets[0], left + rightLabel.getMeasuredWidth(), offsets[1]);
        }
        left += rightLabel.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.item_space_mini);

        offsets = getVerticalBounds(spinnerView, layoutHeight, h);
        spinnerView.layout(left, offsets[0], left + spinnerView.getMeasuredWidth(), offsets[1]);

        if (composeView.getVisibility() != GONE) {
            offsets = getVerticalBounds(composeView, layoutHeight, h);
            // Compose is pinned to the right edge, independent of the centered group.
            composeView.layout(w - composeView.getMeasuredWidth(), offsets[0], w, offsets[1]);
        }
    }

    /**
     * Centers the view in a strip of layoutHeight whose bottom is the parent's bottom: parent 120,
     * strip 48 and view 32 give bottom 112 and top 80.
     */
    private static int[] getVerticalBounds(View view, int layoutHeight, int parentHeight) {
        int bottom = parentHeight - (layoutHeight - view.getMeasuredHeight()) / 2;
        return new int[]{bottom - view.getMeasuredHeight() /* top */, bottom};
    }

    @Override
    public boolean isOpaque() {
        // Reports non-opaque so that views behind the scrubber are drawn too.
        return false;
    }

    public void setNumberOfPages(int numberOfPages) {
        FlipboardManager.checkMainThread("SectionScrubber:setNumberOfPages");
        // Only a real change re-measures the bar, whose width depends on the page count, and
        // reapplies the position under the new scale: position 2 shows progress 5000 with 5 pages
        // and 2500 with 9.
        if (numberOfPages != this.numberOfPages) {
            this.numberOfPages = numberOfPages;
            seekBar.requestLayout();
            setPosition(position);
        }
    }

    public final void setPosition(int position) {
        FlipboardManager.checkMainThread("SectionScrubber:setPosition");
        // Example: position 3 of 5 pages gives 0.75 and progress 7500. With one page the divisor
        // is zero, and position 0 becomes NaN, which Math.round turns into 0.
        float percent = 1.0F * position / (numberOfPages - 1);
        seekBar.setProgress(Math.round(seekBar.getMax() * percent));
        this.position = position;
    }

    public void setLoading(boolean loading) {
        FlipboardManager.checkMainThread("SectionScrubber:setLoading");
        // Uses INVISIBLE rather than GONE; measuring and layout use the spinner's size either way,
        // so the controls do not shift.
        if (loading)
            spinnerView.setVisibility(VISIBLE);
        else
            spinnerView.setVisibility(INVISIBLE);
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        // Programmatic progress from setPosition is ignored here, so it never echoes back to the
        // listener.
        if (fromUser) {
            // Reverse of setPosition: progress 6300 with 5 pages gives 4 × 0.63 = 2.52, rounded to
            // page 3.
            int newPosition = (int) Math.round(1.0 * (numberOfPages - 1) / 10000.0 * progress);
            // Without a listener the position is left unchanged; with one, only a change of page
            // is reported.
            if (scrubberListener != null && newPosition != position) {
                position = newPosition;
                scrubberListener.onScrubberPositionChanged(position);
            }
        }
    }

    public int getMeasuredChildHeight() {
        return measuredChildHeight;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        // Called when the user lets go of the bar, and reported to the listener if one is set.
        if (scrubberListener != null)
            scrubberListener.onScrubberReleased();
    }

    public void setScrubberListener(SectionScrubberListener listener) {
        scrubberListener = listener;
    }

    public final void updateAudioVisibility() {
        int visibility = INVISIBLE;
        if (FLAudioManager.instance != null)
            FLAudioManager.instance.isPlaying();
        // The audio button shows only while an audio manager exists and is playing; otherwise it
        // stays INVISIBLE.
        if (FLAudioManager.instance != null && FLAudioManager.instance.isPlaying())
            visibility = VISIBLE;
        ClipboardHelper.setVisibility(audioView, visibility);
    }

}
