package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * Twitter Kit's sign-in button, placed in the app's layouts.
 */
public class FLTwitterLoginButton extends TwitterLoginButton {
    /**
     * Placed from layouts; the sign-in behaviour is all Twitter Kit's button.
     */
    public FLTwitterLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
