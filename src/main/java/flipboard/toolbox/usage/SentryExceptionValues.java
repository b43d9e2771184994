/*
 * Builds the exception part of a Sentry event from a Throwable: one SentryException holding its
 * class name, message and package name, with one stack frame per trace element.
 */
package flipboard.toolbox.usage;

import java.util.ArrayList;
import java.util.List;

/*
    Exception data of a Sentry event: the exceptions with their stack traces.
*/

public class SentryExceptionValues {
    /**
     * Sized for the single entry that the Throwable constructor adds.
     */
    public List<SentryException> values = new ArrayList<>(1);

    public static class SentryException {
        public String type;
        public String value;
        public String module;
        public SentryStackTrace stacktrace = new SentryStackTrace();

		@Deprecated private SentryException(){}

		public SentryException(Throwable t) {
			type = t.getClass().getSimpleName();
			value = t.getMessage();
			module = t.getClass().getPackage().getName();

			// Frames are added in getStackTrace order, with the innermost call first.
			for (StackTraceElement element : t.getStackTrace()) {
				SentryStackTraceFrame frame = new SentryStackTraceFrame();
				frame.function = element.getMethodName();
				frame.lineno = element.getLineNumber();
				frame.module = element.getClassName();
				// Frames from the four platform prefixes count as not app code; for example
				// java.util.ArrayList gives false, while a class outside those prefixes gives
				// true.
				frame.in_app = !frame.module.startsWith("android.")
					&& !frame.module.startsWith("java.")
					&& !frame.module.startsWith("dalvik.")
					&& !frame.module.startsWith("com.android.");
				stacktrace.frames.add(frame);
			}
		}
    }

    public static class SentryStackTrace {
        public List<SentryStackTraceFrame> frames = new ArrayList<>();
    }

    /*
        In sentry this is considered a "frame" - one step in a stack trace.
    */

    public static class SentryStackTraceFrame {
        public String module;
        public String function;

        public int lineno;

        public boolean in_app;
    }

	@Deprecated private SentryExceptionValues() {}

	public SentryExceptionValues(Throwable t) {
		values.add(new SentryException(t));
	}
}
