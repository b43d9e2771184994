package flipboard.model;

import java.util.List;

/**
 * The server's list of a user's sections.
 */
public class UserSections {
    public boolean success;
    public String uid;
    /**
     * The user's sections; uid says whose they are.
     */
    public List<SectionInfo> sections;
}
