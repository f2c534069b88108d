/*
 * Wraps an int style code whose text form is Normal for 0, Italic for 1 and Invalid for anything
 * else; equality and hashing use only the code.
 */
package scheduling;

public final class FontStyle {

    public final int style;

    /**
     * There is no range check, so 7 is accepted and prints as Invalid.
     */
    public FontStyle(int style) {
        this.style = style;
    }

    public static final boolean matches(int value, int other)
    {
        return value == other;
    }

    public static String styleName(int i) {
        if (matches(i,0)) { return "Normal"; }
        else if (matches(i,1)) {
            return "Italic";
        }
        else {
            return "Invalid";
        }
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof FontStyle && this.style == ((FontStyle)other).style;
    }

    @Override
    public final int hashCode()  {
        return Integer.hashCode(style);
    }

    @Override
    public final String toString()  {
        return styleName(style);
    }


}
