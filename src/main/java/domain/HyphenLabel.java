/*
 * Marks labels that begin or end with a hyphen; isHyphenated returns false for the empty string.
 */
package domain;

public final class HyphenLabel extends ValidLabel {
    public HyphenLabel(String s) {
        super(s);
    }

    public static boolean isHyphenated(String s) {
        if (s.isEmpty()) return false;
        return s.charAt(0) == '-' || s.charAt(s.length() - 1) == '-';
    }
}
