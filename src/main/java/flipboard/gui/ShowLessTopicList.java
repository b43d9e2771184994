package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Rows of topics the user can hide, at most maxRows of them.
 */
public class ShowLessTopicList extends LinearLayout {
    /**
     * No row limit until setMaxRows is called.
     */
    public int maxRows = Integer.MAX_VALUE;

    public ShowLessTopicList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }
}
