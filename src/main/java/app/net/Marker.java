/*
 * Carries no methods; implementing it only tags a class with this type.
 */
package app.net;

public interface Marker {}
