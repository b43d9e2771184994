package flipboard.model;

/**
 * The server's web addresses for a section or an invitation: the full link and a short one to
 * share.
 */
public class SectionUrls extends FlapResult {
    public String url;
    /**
     * The short link to share; share hands it out as the pair's second part.
     */
    public String shortURL;
}
