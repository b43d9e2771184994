package flipboard;

/**
 * The test JVM's system class loader (-Djava.system.class.loader): framework code that looks its
 * internal classes up there (the progress spinner's drawable, through AppCompat's resources) gets
 * the Robolectric sandbox's copies, not the uninstrumented ones on the class path.
 */
public class FrameworkClassLoader extends ClassLoader {
    private final ThreadLocal<Boolean> asking = new ThreadLocal<>();

    public FrameworkClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        ClassLoader sandbox = Thread.currentThread().getContextClassLoader();
        // Only com.android.internal classes are sent to the context loader, and only when it is a
        // distinct loader: neither this one nor its parent.
        if (name.startsWith("com.android.internal.") && sandbox != null && sandbox != this && sandbox != getParent() && asking.get() == null) {
            // The per-thread flag stops recursion. If the sandbox asks this loader for the same
            // class, the lookup falls through to normal loading.
            asking.set(true);
            try {
                return sandbox.loadClass(name);
            } finally {
                // Cleared even when the sandbox throws ClassNotFoundException.
                asking.remove();
            }
        }
        return super.loadClass(name, resolve);
    }
}
