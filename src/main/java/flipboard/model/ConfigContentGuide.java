package flipboard.model;

import java.util.List;

/**
 * The content guide file: the editions a user can pick from.
 */
public class ConfigContentGuide {
    /**
     * Null when the file has no editions, because Gson leaves missing fields unset.
     */
    public List<ConfigEdition> editions;
}
