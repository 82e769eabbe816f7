package annotation.actions;

/**
 * Settings of a JPIP client: how long it waits for the server.
 */
public class JpipClientSettings {
    private final int timeout;

    public JpipClientSettings() {
        this(30000);
    }

    /** @param timeout milliseconds to wait to connect and for data */
    public JpipClientSettings(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }
}
