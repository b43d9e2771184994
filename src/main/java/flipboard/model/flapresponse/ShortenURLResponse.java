package flipboard.model.flapresponse;

import flipboard.model.FlapResult;

/**
 * The short form of a URL.
 */
public class ShortenURLResponse extends FlapResult {
    /**
     * The shortened URL; success and errormessage come from FlapResult.
     */
    public String result;
}
