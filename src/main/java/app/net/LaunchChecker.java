package app.net;

/**
 * The update prompt's launch button side: UriLaunchClickListener opens the host's update address
 * (pageInfo) from the host's context.
 */
class LaunchChecker {
    final ConfigHost host;

    LaunchChecker(ConfigHost host) {
        this.host = host;
    }
}
