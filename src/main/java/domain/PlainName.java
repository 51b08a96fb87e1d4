/*
 * A final IdnName subclass that only passes its text on.
 */
package domain;

public final class PlainName extends IdnName {
    public PlainName(String text) {
        super(text);
    }
}
