/*
 * A final ValidLabel subclass that adds nothing to its constructor.
 */
package domain;

public final class PlainLabel extends ValidLabel {
    public PlainLabel(String text) {
        super(text);
    }
}
