package flipboard.activities;

/**
 * Base of the sign-up screen: the pictures the new account may take, best first. None is offered
 * yet, so the one choice is no picture.
 */
public abstract class ChooseAvatarActivity extends FlipboardActivity {
    /**
     * Holds one null entry and is never empty, so a first choice always exists.
     */
    String[] avatarUrls = {null};
}
