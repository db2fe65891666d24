/*
 * Fetches a URL's body as a UTF-8 string with a blocking GET, and turns every failure into an
 * empty string.
 */
package data;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpHelper {
    private HttpHelper() {
    }

    /**
     * An HTTP GET. Returns the body as text, or an empty string when the request fails.
     */
    public static String get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // try-with-resources closes the stream first; finally then disconnects, on success and
            // on exception alike.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies the body in chunks of up to 8192 bytes until read returns -1 at the end
                // of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
