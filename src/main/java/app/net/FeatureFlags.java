/*
 * Holds one public, mutable static flag, which stays false until other code sets it.
 */
package app.net;

public class FeatureFlags {
    public static boolean OPTIONS_LINK_ENABLED = false;
}
