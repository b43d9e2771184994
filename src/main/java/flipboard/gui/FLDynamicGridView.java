package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A grid of numColumns columns under an optional header that fills the first row. Its adapter
 * gives one row of cells per item; positions given to it count cells, the header counting as one
 * row of cells.
 */
public class FLDynamicGridView extends ListView {
    /**
     * Cells per row, and the divisor for positions, so it must not be 0.
     */
    public int numColumns = 2;
    public ListView.FixedViewInfo headerInfo;

    public FLDynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderView(View header) {
        // Kept so GridHelper.getView can hand the header back.
        headerInfo = new FixedViewInfo();
        headerInfo.view = header;
        // No data object, and the header is not selectable.
        addHeaderView(header, null, false);
    }

    @Override
    public void smoothScrollToPositionFromTop(int position, int offset) {
        // Cell position to list row. With 2 columns, cell 5 is row 2, and cells 0 and 1 are the
        // header's row 0.
        super.smoothScrollToPositionFromTop(position / numColumns, offset);
    }
}
