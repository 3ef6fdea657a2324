/*
 * Writes by sending ErrorCode.SETTINGS_ERROR on the given FrameWriter, and nothing else.
 */
package app.net;

final class SettingsWriter extends BaseWriter {
    SettingsWriter() {
        super();
    }

    @Override
    public void write(FrameWriter connection) throws java.io.IOException {
        connection.sendError(ErrorCode.SETTINGS_ERROR);
    }
}
