/*
 * Returns IDN.toASCII of the text; invalid input throws IllegalArgumentException.
 */
package idn;

import java.net.IDN;

public class Punycode {
    public static String toAscii(String text) {
        return IDN.toASCII(text);
    }
}
