/*
 * Inflates the cover layout and fills one text view with all topic titles. While the view is
 * attached, it scrolls that text up one pixel per step, jumping back to the top at the bottom. The
 * scroll loop is a Runnable that reposts itself: attaching starts it and detaching removes it. Get
 * started walks up the parents to the nearest ViewPager and moves it one page on.
 */
package flipboard.gui.firstrun;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FirstLaunchTopicInfo;
import flipboard.model.TopicInfo;
import flipboard.service.FlipboardManager;

import java.io.IOException;
import java.util.List;

/**
 * The first-launch cover: the names of the topics on offer drifting up the screen, with buttons
 * to get started and to sign in. Taps on the names go to the screen's onFirstLaunchClick, the sign
 * in button to its onSignInClicked; get started pages on to the picker.
 */
public class ScrollingTagCloud extends FrameLayout {
    /**
     * One pixel per step every 40 ms gives about 25 pixels a second.
     */
    private static final long SCROLL_STEP_MS = 40;

    private final ScrollView scroller;
    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            View content = scroller.getChildAt(0);
            // The bottom is reached when the offset plus the visible height covers the content;
            // for example, content 1000, height 400 and scrollY 600 wraps to 0. With no child, the
            // code skips this check and only scrolls by one.
            if (content != null && scroller.getScrollY() + scroller.getHeight() >= content.getHeight()) {
                scroller.scrollTo(0, 0);
            } else {
                scroller.scrollBy(0, 1);
            }
            // The step reposts itself each time, so it stops only when onDetachedFromWindow
            // removes it.
            postDelayed(this, SCROLL_STEP_MS);
        }
    };

    public ScrollingTagCloud(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.scrolling_tag_cloud, this);
        scroller = (ScrollView) findViewById(R.id.tag_cloud_scroller);
        ((TextView) findViewById(R.id.tag_cloud_topics)).setText(topicNames());
        findViewById(R.id.first_launch_get_started).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no ViewPager among the ancestors the loop ends and the tap does nothing.
                for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
                    if (parent instanceof ViewPager) {
                        ViewPager pager = (ViewPager) parent;
                        pager.setCurrentItem(pager.getCurrentItem() + 1);
                        return;
                    }
                }
            }
        });
    }

    private static String topicNames() {
        StringBuilder names = new StringBuilder();
        // Only the load can throw IOException, so on failure the builder is still empty. A null
        // tranche list would throw from append and is not caught here.
        try {
            FirstLaunchTopicInfo info = FlipboardManager.instance.loadFirstLaunchTopicInfo();
            append(names, info.alwaysFirstTrancheTopics);
            append(names, info.secondTrancheTopics);
            append(names, info.thirdTrancheTopics);
        } catch (IOException e) {
            // the cover shows without names
        }
        return names.toString();
    }

    private static void append(StringBuilder names, List<TopicInfo> topics) {
        for (TopicInfo topic : topics) {
            // The separator depends on the builder length, not the list, so it also goes between
            // tranches; for example, A then B gives "A   B", with no leading spaces.
            names.append(names.length() > 0 ? "   " : "").append(topic.title);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first step runs one interval after attaching; reattaching restarts the loop from the
        // current offset.
        postDelayed(scrollStep, SCROLL_STEP_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The callback is removed before super so no step is left queued once the view is out of
        // the window.
        removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }
}
