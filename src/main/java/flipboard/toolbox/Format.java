/*
 * Expands percent codes left to right, with one cursor that advances through the arguments, and
 * separately joins items with a separator.
 */
package flipboard.toolbox;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

/**
 * String formatting that never throws: %s and %d take the next argument, %E an exception's text,
 * %-E an exception with its stack trace, %% a percent sign. Anything else is copied as it is.
 */
public final class Format {
    private Format() {
    }

    public static String format(String format, Object... args) {
        if (format == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(format.length() + 16);
        int next = 0;
        int length = format.length();
        for (int i = 0; i < length; i++) {
            char c = format.charAt(i);
            // A lone percent sign at the very end is copied as it is, since no code follows it.
            if (c != '%' || i + 1 >= length) {
                out.append(c);
                continue;
            }
            char code = format.charAt(i + 1);
            boolean stack = false;
            int skip = 1;
            // A minus is a flag only when a character follows it, so a trailing "%-" falls through
            // and is copied unchanged.
            if (code == '-' && i + 2 < length) {
                stack = true;
                code = format.charAt(i + 2);
                skip = 2;
            }
            if (code == '%') {
                out.append('%');
            } else if ((code == 's' || code == 'd' || code == 'E') && args != null && next < args.length) {
                Object arg = args[next++];
                // A non-throwable given to %E or %-E is printed like %s.
                if (code == 'E' && arg instanceof Throwable) {
                    if (stack) {
                        StringWriter writer = new StringWriter();
                        ((Throwable) arg).printStackTrace(new PrintWriter(writer));
                        out.append(writer);
                    } else {
                        out.append(arg);
                    }
                } else {
                    out.append(arg);
                }
            } else {
                out.append(format, i, i + skip + 1);
            }
            // Skips the code letter and any minus, so the loop's own increment lands on the next
            // character.
            i += skip;
        }
        return out.toString();
    }

    public static String join(String separator, List<?> items) {
        StringBuilder out = new StringBuilder();
        for (Object item : items) {
            // Separators go only between items, and an empty list gives an empty string.
            if (out.length() > 0) {
                out.append(separator);
            }
            out.append(item);
        }
        return out.toString();
    }
}
