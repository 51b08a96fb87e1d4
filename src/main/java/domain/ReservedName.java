package domain;

/** A letter-digit-hyphen label with "--" in its third and fourth places, the form kept for IDN labels. */
public class ReservedName extends Name {
  public ReservedName(String domain) {
    super(domain);
  }

  public static boolean isIdnLabel(String domain)
  {
    if (!Name.isName(domain)) {
      return false;
    }
    
    return hasAceHyphens(domain);
  }
  
  public static boolean hasAceHyphens(String domain)
  {
    // Checks only positions 2 and 3, so "xn--a" passes. Strings shorter than four characters fail.
    return (domain.length() >= 4) && (domain.charAt(2) == '-') && (domain.charAt(3) == '-');
  }
}
