/*
 * Unit tests of Label.of, which picks a Label subtype from the form of the string it is given and
 * refuses empty or overlong strings.
 */
package domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LabelTest {
    @Test
    public void ofClassifiesEachKindOfLabel() {
        // A plain word yields exactly Name, not a subclass, so getClass is compared.
        assertEquals(Name.class, Label.of("example").getClass());
        assertTrue(Label.of("-edge") instanceof HyphenLabel);
        assertTrue(Label.of("_service") instanceof UnderscoreLabel);
        assertTrue(Label.of("xn--bcher-kva") instanceof PunycodeName);
        assertTrue(Label.of("ab--cd") instanceof ReservedName);
        assertTrue(Label.of("a.b") instanceof PlainLabel);
    }

    @Test
    public void ofRefusesEmptyAndOverlongLabels() {
        assertThrows(IllegalArgumentException.class, () -> Label.of(""));
        // 63 characters is the longest accepted; 64 throws the dedicated exception rather than
        // IllegalArgumentException alone.
        assertThrows(Label.LabelTooLongException.class, () -> Label.of("a".repeat(64)));
        assertEquals(63, Label.of("a".repeat(63)).length());
    }
}
