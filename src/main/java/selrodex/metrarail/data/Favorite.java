package selrodex.metrarail.data;

/**
 * (abstract) This represents a given favorite of the user. Subclasses write
 * themselves to a single delimited line and carry an icon for display.
 */
public abstract class Favorite
{
  // Delimiter between variables.
  public static final String DELIMITER = "`";
  
  public String name;

  /**
   * Subclasses write one line with fields joined by DELIMITER, readable by their own unserialize.
   */
  public abstract String serialize();
  public abstract boolean equals(Object other);
  public abstract int getIconResource();
  
  public String toString()
  {
    return name;
  }
}
