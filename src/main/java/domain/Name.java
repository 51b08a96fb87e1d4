/*
 * isName checks the letter-digit-hyphen form, and create sorts text into Name, ReservedName or an
 * IdnName.
 */
package domain;

/**
 * A letter-digit-hyphen label: only ASCII letters, digits and inner hyphens.
 */
public class Name extends Label {
    public Name(String text) {
        super(text);
    }

    public static boolean isName(String s) {
        if (s.isEmpty() || s.charAt(0) == '-' || s.charAt(s.length() - 1) == '-') {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '-')) {
                return false;
            }
        }
        return true;
    }

    public static Name create(String s) {
        // "example" has no hyphens at places 2-3 and stays a plain Name; "ab--cd" goes to
        // IdnName.create when IdnName.isAcePrefixed accepts it, else to ReservedName.
        if (!ReservedName.isIdnLabel(s)) {
            return new Name(s);
        }
        return IdnName.isAcePrefixed(s) ? IdnName.create(s) : new ReservedName(s);
    }
}
