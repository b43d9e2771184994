/*
 * A LinearLayout that tells the user a section has nothing to show. The message names the section
 * when one is given.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.service.Section;
import flipboard.toolbox.Format;

/**
 * Says that a section has nothing to show here.
 */
public class NoContentView extends LinearLayout {
    public NoContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The child no_content_text must already be inflated before this is called. With a section,
     * its title is put into the no_content_detail_format string through Format.format; with null,
     * the general no_content_detail text is shown.
     */
    public void setSection(Section section) {
        ((TextView) findViewById(R.id.no_content_text)).setText(section != null
                ? Format.format(getResources().getString(R.string.no_content_detail_format), section.getTitle())
                : getResources().getString(R.string.no_content_detail));
    }
}
