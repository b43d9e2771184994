package flipboard.gui.section.component;

import flipboard.model.Magazine;

/**
 * Taps on a magazine grid: a magazine, or one that needs the user to log in first.
 */
public interface ProfileClickListener {
    void onMagazineClick(Magazine magazine);

    void onShowLoginPrompt();
}
