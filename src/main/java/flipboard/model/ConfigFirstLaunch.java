package flipboard.model;

import java.util.List;

/**
 * The first-launch config: the sections a new user may pick from.
 */
public class ConfigFirstLaunch {
    /**
     * Capitalized to match the file's key, because Gson maps keys to fields by name.
     */
    public List<FirstRunSection> SectionsToChooseFrom;
}
