/*
 * Abstract callback whose subclasses must implement write and may override the no-op onSettings
 * hook; DEFAULT is a shared SettingsWriter.
 */
package app.net;

public abstract class BaseWriter {
    public static final BaseWriter DEFAULT = new SettingsWriter();

    public abstract void write(FrameWriter frameWriter) throws java.io.IOException;

    public void onSettings(Connection connection) {
    }
}
