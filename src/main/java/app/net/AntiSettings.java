package app.net;

/**
 * One entry of the config reply's AntiList (AccountInfo.antiList). Nothing in the app reads its
 * fields, so Gson fills none.
 */
public class AntiSettings {
}
