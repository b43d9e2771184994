package flipboard.model;

/**
 * A magazine of the user's.
 */
public class Magazine {
    public String remoteid;
    public String magazineTarget;
    public String title;
    public String magazineVisibility;

    public boolean isMagazineVisible() {
        return !"private".equals(magazineVisibility);
    }
}
