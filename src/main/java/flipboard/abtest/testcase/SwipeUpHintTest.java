package flipboard.abtest.testcase;

/**
 * The test of the swipe-up hint. No user is in its test group in this build, so the hint is off.
 */
public final class SwipeUpHintTest {
    private SwipeUpHintTest() {
    }

    /**
     * Always false, so every caller treats the hint as off.
     */
    public static boolean isEnabled() {
        return false;
    }
}
