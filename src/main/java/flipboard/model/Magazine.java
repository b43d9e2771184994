package flipboard.model;

import flipboard.service.Section;

/**
 * A magazine of the user's.
 */
public class Magazine {
    public String remoteid;
    public String magazineTarget;
    public String title;
    public Section.MagazineVisibility magazineVisibility;

    public boolean isMagazineVisible() {
        // A null visibility counts as visible; only privateMagazine hides the magazine.
        return magazineVisibility != Section.MagazineVisibility.privateMagazine;
    }

    // Section menu: what the magazine editor shows and saves.
    public String description;
    public String magazineCategory;
    public boolean magazineContributorsCanInviteOthers;
}
