package flipboard.service;

/**
 * An error the server gave for an account request: its code and its text.
 */
public class AccountError {
    public final int code;
    public final String message;

    public AccountError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
