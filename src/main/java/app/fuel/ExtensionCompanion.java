/*
 * Empty holder type with no state or behavior.
 */
package app.fuel;

public final class ExtensionCompanion {}
