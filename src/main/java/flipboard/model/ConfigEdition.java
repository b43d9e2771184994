package flipboard.model;

/**
 * One edition of the content guide: a language and locale with the name shown in the picker.
 */
public class ConfigEdition {
    public String displayName;
    public String language;
    /**
     * Language and locale together identify the edition that was asked for.
     */
    public String locale;
    /**
     * Set by the server on the edition that matches the language and locale asked for.
     */
    public boolean currentEdition;
}
