/*
 * Every lookup throws IllegalStateException with the requested id in its message, so no call ever
 * returns a value.
 */
package util;

/**
 * Stands for the build's hidden string table, which is not part of this source. It decodes
 * nothing and holds no text: every lookup says that the string is hidden.
 */
public final class StringLookup {
    private StringLookup() {
    }

    public static String get(long id) {
        throw new IllegalStateException("String " + id + " is hidden: its table is not in this source");
    }
}
