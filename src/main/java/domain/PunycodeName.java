/*
 * A final IdnName subclass that only passes its text on.
 */
package domain;

public final class PunycodeName extends IdnName {
    public PunycodeName(String text) {
        super(text);
    }
}
