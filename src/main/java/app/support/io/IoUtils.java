/*
 * Stream helpers: one reads a stream fully into a byte array in 8 KB chunks, and one closes
 * without throwing.
 */
package app.support.io;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

    /**
     * Reads the stream to its end; the caller closes it.
     */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream; a zero-byte read simply loops again.
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void closeSilently(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed; a runtime exception from close still propagates.
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
