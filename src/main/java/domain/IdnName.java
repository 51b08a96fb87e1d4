/*
 * Chooses PunycodeName when Punycode.toAscii leaves the name unchanged and PlainName otherwise,
 * and tests for an "xn" start while ignoring case.
 */
package domain;

import java.util.Locale;

import idn.Punycode;

public abstract class IdnName extends ReservedName {
    public IdnName(String domain) {
        super(domain);
    }

    public static Name create(String domain) {
        if (domain.equals(Punycode.toAscii(domain))) {
            return new PunycodeName(domain);
        }
        return new PlainName(domain);
    }

    public static boolean isAcePrefixed(String domain) {
        // A string shorter than two characters makes substring throw
        // StringIndexOutOfBoundsException; Locale.US keeps the lowercasing independent of the
        // device locale.
        String prefix = domain.substring(0, 2).toLowerCase(Locale.US);
        return prefix.equals("xn");
    }
}
