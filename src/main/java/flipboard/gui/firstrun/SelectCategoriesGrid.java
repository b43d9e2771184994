/*
 * Shows one tile per FirstRunSection inside the first_run_grid child. Each tile is tagged with its
 * section and painted selected or not from the given set. setSections rebuilds every tile on each
 * call. setTileSelected is static so the screen can repaint a single tile after a tap. The enabled
 * state of Done is set from outside.
 */
package flipboard.gui.firstrun;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.model.FirstRunSection;

import java.util.List;
import java.util.Set;

/**
 * The first-launch category grid: a tile per category (taps go to the screen's onTileClicked),
 * Done (doneSelecting) and sign in (onSignInClicked).
 */
public class SelectCategoriesGrid extends LinearLayout {
    public SelectCategoriesGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Selected tiles are blue with white text, the rest light gray with dark gray text;
     * tile.setSelected keeps the view state in step with the colours.
     */
    public static void setTileSelected(Activity activity, View tile, FLStaticTextView title, FirstRunSection section, boolean selected) {
        tile.setSelected(selected);
        tile.setBackgroundResource(selected ? R.color.blue : R.color.lightgray);
        title.setTextColor(activity.getResources().getColor(selected ? R.color.text_white : R.color.gray_dark));
    }

    void setSections(Activity activity, List<FirstRunSection> sections, Set<FirstRunSection> selected) {
        ViewGroup grid = (ViewGroup) findViewById(R.id.first_run_grid);
        // Clearing first keeps repeated calls from stacking a second set of tiles.
        grid.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (FirstRunSection section : sections) {
            View tile = inflater.inflate(R.layout.first_run_tile, grid, false);
            // The tag lets a tap on the tile recover its section.
            tile.setTag(section);
            FLStaticTextView title = (FLStaticTextView) tile.findViewById(R.id.first_run_tile_title);
            title.setText(section.title);
            // Membership follows the set's own equality for FirstRunSection, so a different
            // instance that the set treats as equal still shows as selected.
            setTileSelected(activity, tile, title, section, selected.contains(section));
            grid.addView(tile);
        }
    }

    void setDoneEnabled(boolean enabled) {
        // The Done view must be inside this layout, or findViewById returns null and this throws.
        findViewById(R.id.first_run_done).setEnabled(enabled);
    }
}
