/*
 * Holds one shared index constant, assigned zero once at class load.
 */
package app.core;

public abstract class Defaults {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }
}
