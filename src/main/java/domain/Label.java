/*
 * Base for labels: wraps the text, rejects any text whose US-ASCII encoding exceeds 63 bytes, and
 * offers a factory that routes to Name or ValidLabel subtypes. It lazily caches its byte form and
 * its lowercase canonical label, orders labels case-insensitively through that canonical form, and
 * writes itself as a length-prefixed byte run.
 */
package domain;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

public abstract class Label
  implements CharSequence, Comparable<Label>
{
  /**
   * Static fields initialize in textual order, so lengthCheckEnabled is still false when this runs
   * and the constructor skips the byte check for this label.
   */
  public static final Label WILDCARD = of("*");
  
  public static class LabelTooLongException
    extends IllegalArgumentException
  {
    private static final long serialVersionUID = 1L;
    public final String label;
    
    public LabelTooLongException(String label)
    {
      this.label = label;
    }
  }
  
  public final String text;
  public transient byte[] bytes;
  public transient Label canonical;
  public static boolean lengthCheckEnabled = true;
  
  public Label(String text)
  {
    this.text = text;
    if (!lengthCheckEnabled) {
      return;
    }
    ensureBytes();
    // getBytes with US_ASCII turns each non-ASCII char into one replacement byte, so the limit
    // counts characters: 63 passes and 64 throws.
    if (bytes.length > 63) {
      throw new LabelTooLongException(text);
    }
  }
  
  public static Label of(String s) {
        if (s == null || s.isEmpty()) {
            throw new IllegalArgumentException("Label is null or empty");
        }

        if (Name.isName(s)) {
            return Name.create(s);
        }

        // 其余标签：交给 ValidLabel 工厂按特征分派
        return ValidLabel.create(s);
    }
  public static Label[] ofAll(String[] texts)
  {
    Label[] labels = new Label[texts.length];
    for (int i = 0; i < texts.length; i++) {
      // A null, empty or over-long element throws and aborts the whole conversion, so no partial
      // array is returned.
      labels[i] = of(texts[i]);
    }
    return labels;
  }
  
  public final Label toCanonical()
  {
    if (this.canonical == null) {
      // For example, "WWW" becomes of("www"). The result is cached, so later calls return the same
      // object.
      this.canonical = of(this.text.toLowerCase(Locale.US));
    }
    return this.canonical;
  }
  
  public final int compareTo(Label other)
  {
    // Ordering ignores case, but equals and hashCode do not: "A" and "a" compare as 0 yet are
    // unequal.
    return toCanonical().text.compareTo(other.toCanonical().text);
  }
  
  public final char charAt(int index)
  {
    return this.text.charAt(index);
  }
  
  public final boolean equals(Object obj)
  {
    if (!(obj instanceof Label)) {
      return false;
    }
    Label other = (Label)obj;
    return this.text.equals(other.text);
  }
  
  public final int hashCode()
  {
    return this.text.hashCode();
  }
  
  public final void ensureBytes()
  {
    if (this.bytes == null) {
      this.bytes = this.text.getBytes(StandardCharsets.US_ASCII);
    }
  }
  
  public final void writeTo(ByteArrayOutputStream stream)
  {
    ensureBytes();
    // write(int) keeps only the low 8 bits, which is enough once the constructor has capped the
    // length at 63. "www" is written as 3, 'w', 'w', 'w'.
    stream.write(this.bytes.length);
    stream.write(this.bytes, 0, this.bytes.length);
  }
  
  public final int length()
  {
    return this.text.length();
  }
  
  public final CharSequence subSequence(int start, int end)
  {
    return this.text.subSequence(start, end);
  }
  
  public final String toString()
  {
    return this.text;
  }
}
