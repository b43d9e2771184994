package flipboard.model;

/**
 * A section offered in the first launch: a topic or category the user can pick.
 */
public class FirstRunSection {
    public String title;
    public String remoteid;
    public String position;
    public String feedType;
    public boolean preselected;

    @Override
    public boolean equals(Object o) {
        // Equal by remoteid only; a section with a null remoteid equals no section.
        return o instanceof FirstRunSection && remoteid != null && remoteid.equals(((FirstRunSection) o).remoteid);
    }

    @Override
    public int hashCode() {
        return remoteid != null ? remoteid.hashCode() : 0;
    }
}
