package flipboard.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

/**
 * Compression of request bodies.
 */
public final class Compression {
    private Compression() {
    }

    /**
     * The bytes deflated in the zlib format (RFC 1950).
     */
    public static byte[] deflate(byte[] input) {
        // The starting capacity guesses half the input plus room for the header. The buffer grows
        // past it as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(input.length / 2 + 16);
        // Closing the deflater finishes the stream, so toByteArray must come after the try block.
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(input);
        } catch (IOException e) {
            // A ByteArrayOutputStream does not throw.
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
