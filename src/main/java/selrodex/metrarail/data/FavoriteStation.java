package selrodex.metrarail.data;

import selrodex.metrarail.R;

public class FavoriteStation extends Favorite
{
  // Type tag written at the start of the serialized form.
  public static final int IDENTIFIER = 2;

  /**
   * Favorite station for the user.
   * 
   * @param station_name name of the station in our DB
   */
  public FavoriteStation(final String station_name)
  {
    this.name = station_name;
  }
  
  /**
   * Generate something like 2`Chicago followed by a newline.
   */
  public String serialize()
  {
    return IDENTIFIER + DELIMITER + name + "\n";
  }
  
  public boolean equals(final Object other)
  {
    return (other instanceof FavoriteStation && ((FavoriteStation)other).name.equals(this.name));
  }
  
  /**
   * Consistent with equals, which compares only name.
   */
  public int hashCode()
  {
    return this.name.hashCode();
  }
  
  public static FavoriteStation unserialize(final String serialized_data)
  {
    FavoriteStation station = null;
    // Returns null when there is no delimiter or either of the first two fields is empty. The type
    // tag is not compared with IDENTIFIER.
    if (serialized_data.contains(DELIMITER) == true)
    {
      // This element was a train station.
      final String[] line_tokenized = serialized_data.split(DELIMITER);
      // Only the second field becomes the name, so a name containing ` is cut there; "2`A`B" gives
      // "A".
      if (line_tokenized.length >= 2)
      {
        if (line_tokenized[0].length() != 0 && line_tokenized[1].length() != 0)
          station = new FavoriteStation(line_tokenized[1]);
      }
    }
    
    return station;
  }

  @Override
  public int getIconResource()
  {
    return R.drawable.station;
  }
}
