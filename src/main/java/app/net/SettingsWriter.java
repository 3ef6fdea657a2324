package app.net;

final class SettingsWriter extends BaseWriter {
    SettingsWriter() {
        super();
    }

    @Override
    public void write(FrameWriter connection) {
        // Always reports SETTINGS_ERROR, whatever the connection's state.
        connection.sendError(ErrorCode.SETTINGS_ERROR);
    }
}
