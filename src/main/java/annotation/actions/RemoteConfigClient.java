package annotation.actions;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Client of the remote server API (MscServerApi): calls it at {@code <url>/<call>}, signed in with
 * the user name and password set here.
 */
public class RemoteConfigClient {

    public static String username;

    public static String password;

    private final URL url;

    private RemoteConfigClient(URL url) {
        this.url = url;
    }

    public static RemoteConfigClient create(String url) throws IOException {
        return new RemoteConfigClient(new URL(url));
    }

    /**
     * Checks that the remote API answers.
     *
     * @throws IOException when it cannot be reached or refuses
     */
    public void ping() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "/ping").openConnection();
        if (username != null) {
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(
                    (username + ":" + password).getBytes(StandardCharsets.UTF_8)));
        }
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("Ping of " + url + " answered " + code + " " + connection.getResponseMessage());
            }
        } finally {
            connection.disconnect();
        }
    }
}
