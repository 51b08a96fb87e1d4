/*
 * Marks labels starting with an underscore; startsWithUnderscore throws on an empty string.
 */
package domain;

public final class UnderscoreLabel extends ValidLabel
{
  public UnderscoreLabel(String label) {
    super(label);
  }
  
  public static boolean startsWithUnderscore(String s) {
    return s.charAt(0) == '_';
  }
}
