/*
 * Picks the label subtype: an underscore start is checked before hyphen ends, so "_a-" becomes
 * UnderscoreLabel, and anything else becomes PlainLabel.
 */
package domain;

public abstract class ValidLabel extends Label {
  
  public ValidLabel(String text) {
    super(text);
  }
  
  public static Label create(String s) {
    if (UnderscoreLabel.startsWithUnderscore(s))
      return new UnderscoreLabel(s);
    else if (HyphenLabel.isHyphenated(s)) {
      return new HyphenLabel(s);
    }
    return new PlainLabel(s);
  }
}
