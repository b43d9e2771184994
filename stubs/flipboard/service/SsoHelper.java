// Stand-in for WeChat sign-in (the WeChat SDK): WeChat is never available here, so the screens
// keep its button hidden and login starts nothing.
package flipboard.service;

public class SsoHelper {
    public boolean isAvailable() {
        return false;
    }

    public void login() {
    }
}
