package flipboard.model;

/**
 * A magazine the user made: the section it opens and its title.
 */
public class Magazine {
    public String remoteid;
    public String title;
}
