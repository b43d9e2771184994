package flipboard.model;

import java.util.List;

/**
 * The server's answer to a sign-up, sign-in or sign-out: the user's id and service accounts, or
 * the error code and text. Sections come only with the sign-in to an existing account.
 */
public class AccountResult {
    public boolean success;
    public int errorcode;
    public String errormessage;
    public String uid;
    public List<UserInfo> myServices;
    /**
     * Null unless the answer is to a sign-in to an existing account.
     */
    public List<SectionInfo> sections;
}
