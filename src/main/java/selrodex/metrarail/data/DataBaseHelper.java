package selrodex.metrarail.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;
import android.util.Log;

import selrodex.metrarail.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

public class DataBaseHelper extends SQLiteOpenHelper
{
  /**
   * DB_NAME is both the asset copied by copyDataBase and the file name under DB_PATH.
   */
  private static String DB_PATH = "/data/data/selrodex.metrarail/";

  private static String DB_NAME = "metradata10.sqlite";

  private SQLiteDatabase myDataBase;

  private final Context myContext;

  private static final double MILES_PER_METER = 0.000621371;
  private static final double DEGREES_PER_MILE = 0.0143540669856;

  /**
   * Constructor
   * Takes and keeps a reference of the passed context in order to access to the
   * application assets and resources.
   *
   * @param context
   */
  public DataBaseHelper(Context context)
  {
    // Version 1 with an empty onCreate and onUpgrade means the schema comes only from the copied
    // asset file.
    super(context, DB_NAME, null, 1);
    this.myContext = context;
  }

  /**
   * Creates a empty database on the system and rewrites it with your own
   * database.
   * 
   * @throws IOException
   */
  public void createDataBase() throws IOException
  {
    // Presence is judged only by whether the file opens. An existing file is never refreshed, so
    // new data needs a new DB_NAME.
    boolean dbExist = checkDataBase();

    if (!dbExist) {
      // By calling this method and empty database will be created into
      // the default system path
      // of your application so we are gonna be able to overwrite that
      // database with our database.
      this.getReadableDatabase();

      try {
        copyDataBase();
      }
      catch (IOException e) {
        // A copy failure becomes an Error, which callers catching IOException will not catch.
        throw new Error("Error copying database");
      }
    }

    // Releases the helper's own handle; queries go through the handle that openDataBase opens.
    close();
  }

  /**
   * Check if the database already exist to avoid re-copying the file each time
   * you open the application.
   * 
   * @return true if it exists, false if it doesn't
   */
  private boolean checkDataBase()
  {
    SQLiteDatabase checkDB = null;
    try
    {
      String myPath = DB_PATH + DB_NAME;
      checkDB = SQLiteDatabase.openDatabase(myPath, null,
          SQLiteDatabase.OPEN_READONLY);
    }
    catch (SQLiteException e)
    {
    }
    if (checkDB != null)
    {
      checkDB.close();
    }
    return checkDB != null ? true : false;
  }

  /**
   * Copies your database from your local assets-folder to the just created
   * empty database in the system folder, from where it can be accessed and
   * handled. This is done by transfering bytestream.
   * */
  private void copyDataBase() throws IOException
  {
    // Open your local db as the input stream
    InputStream myInput = myContext.getAssets().open(DB_NAME);

    // Path to the just created empty db
    final String outFileName = DB_PATH + DB_NAME;

    // Open the empty db as the output stream
    OutputStream myOutput = new FileOutputStream(outFileName);

    // transfer bytes from the inputfile to the outputfile
    byte[] buffer = new byte[1024];
    int length;
    // read returns -1 at the end of the stream; the loop also stops on a 0-byte read.
    while ((length = myInput.read(buffer)) > 0)
    {
      myOutput.write(buffer, 0, length);
    }

    // Close the streams
    myOutput.flush();
    myOutput.close();
    myInput.close();
  }

  public void openDataBase() throws SQLException
  {
    // Open the database
    String myPath = DB_PATH + DB_NAME;
    // The database is opened read-only. Every query method uses myDataBase, so this must run
    // before them or they throw NullPointerException.
    myDataBase = SQLiteDatabase.openDatabase(myPath, null,
        SQLiteDatabase.OPEN_READONLY);
  }

  @Override
  public synchronized void close()
  {
    // myDataBase is opened apart from the helper's own database, so both are closed here.
    if (myDataBase != null)
    {
      myDataBase.close();
    }

    super.close();
  }

  @Override
  public void onCreate(SQLiteDatabase db)
  {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }

  public Cursor query(String table, String[] columns, String selection,
      String[] selectionArgs, String groupBy, String having, String orderBy)
  {
    return myDataBase.query(table, columns, selection, selectionArgs, groupBy,
        having, orderBy);
  }

  public LinkedHashMap<String, Line> getTrainLinesHashMap(
      boolean keyIsLongName)
  {
    // labels and column indenxes
    final String[] columns =
      { "color", "name_short", "name_long" };

    // compose the query string
    final Cursor c = myDataBase.query("train_lines", // table
        columns, // columns
        null, // where
        null, // whereargs
        null, // groupby
        null, // having
        "_id asc" // orderby
    );

    // init the returnable list
    final LinkedHashMap<String, Line> result =
        new LinkedHashMap<String, Line>(c.getCount());

    final int color_col = c.getColumnIndex("color");
    final int short_name_col = c.getColumnIndex("name_short");
    final int long_name_col = c.getColumnIndex("name_long");
    // Expects at least one row in train_lines, because the do-while reads before any move is
    // checked.
    c.moveToFirst();

    if (c != null)
    {
      do
      {
        final Line l = new Line();
        String lineNameLong = c.getString(long_name_col);
        String lineNameShort = c.getString(short_name_col);
        l.setLongName(lineNameLong);
        l.setShortName(lineNameShort);
        l.setColorString(c.getString(color_col));
        // Duplicate keys overwrite. The later row's Line is stored, but the key keeps its first
        // position in iteration order.
        if (keyIsLongName)
          result.put(lineNameLong, l);
        else
          result.put(lineNameShort, l);
      }
      while (c.moveToNext());
    }

    c.close();

    return result;
  }

  /**
   * Get all train lines from the database, ordered by id.
   * 
   * @return a list of what lines Metra operates.
   */
  public ArrayList<Line> getTrainLines()
  {
    // labels and column indenxes
    final String[] columns =
      { "color", "name_short", "name_long" };

    // compose the query string
    final Cursor c = myDataBase.query("train_lines", // table
        columns, // columns
        null, // where
        null, // whereargs
        null, // groupby
        null, // having
        "_id asc" // orderby
    );

    // init the returnable list
    final ArrayList<Line> result = new ArrayList<Line>(c.getCount());

    final int color_col = c.getColumnIndex("color");
    final int short_name_col = c.getColumnIndex("name_short");
    final int long_name_col = c.getColumnIndex("name_long");
    c.moveToFirst();

    if (c != null)
    {
      do
      {
        final Line l = new Line();
        l.setLongName(c.getString(long_name_col));
        l.setShortName(c.getString(short_name_col));
        l.setColorString(c.getString(color_col));
        result.add(l);
      }
      while (c.moveToNext());
    }

    c.close();

    return result;
  }

  /**
   * Returns all stations on a particular line in ascending numerical order.
   * 
   * @param train_line_short short name of the line
   * @return the stations, or null if the line has none
   */
  public ArrayList<Station> getStationsByLine(String train_line_short)
  {
    // A null line name reaches String.valueOf as the text "null", so it only matches a line stored
    // under that name.
    final String[] columns =
      { "line_order", "_id", "name", "train_line" };

    // compose the query string
    final Cursor c = myDataBase.query("stations", // table
        columns, // columns
        "train_line = ?", // where
        new String[] { String.valueOf(train_line_short) }, // whereargs
        null, // groupby
        null, // having
        "line_order asc" // orderby
    );

    if (c.getCount() == 0) { c.close(); return null; }

    final ArrayList<Station> stations = new ArrayList<Station>(c.getCount());

    final int id_col = c.getColumnIndex("_id");
    final int line_order_col = c.getColumnIndex("line_order");
    final int name_col = c.getColumnIndex("name");
    c.moveToFirst();

    if (c != null)
    {
      do
      {
        stations.add(new Station(c.getInt(id_col), c.getInt(line_order_col), c
            .getString(name_col)));
      }
      while (c.moveToNext());
    }

    c.close();

    return stations;
  }

  public Train[] getTrains(String train_line_short, int outbound, int day,
      int[] stations)
  {
    // outbound and day are ints, so concatenating them into the where clause can only add digits
    // and a sign.
    final String[] columns =
      { "_id", "number", "bikes", "stops" };

    // compose the query string
    final Cursor c = myDataBase.query("trains", // table
        columns, // columns
        "line = ? " + "AND outbound="
            + Integer.toString(outbound) + " AND day=" + Integer.toString(day), // where
        new String[] { String.valueOf(train_line_short) }, // whereargs
        null, // groupby
        null, // having
        "`order` asc" // orderby
    );

    // Returns null, not an empty array, when the line has no trains for this direction and day.
    if (c.getCount() == 0) { c.close(); return null; }

    final int id_col = c.getColumnIndex("_id");
    final int number_col = c.getColumnIndex("number");
    final int bikes_col = c.getColumnIndex("bikes");
    final int stops_col = c.getColumnIndex("stops");
    c.moveToFirst();

    final ArrayList<Train> output = new ArrayList<Train>();

    do
    {
      final int id = c.getInt(id_col);
      final int number = c.getInt(number_col);
      final int bikes = c.getInt(bikes_col);
      final String stops = c.getString(stops_col);

      final Train this_train = new Train(id, bikes, day, outbound, number);

      // tokenize the string to create all the stops to the train
      final String[] stop_array_string = stops.split(",");
      // stops holds alternating pairs. An even token is a stop id after a one-character prefix,
      // and the next token is its time plus one trailing character. A non-numeric id throws
      // NumberFormatException.
      for (int q = 0; q < stop_array_string.length; q += 2)
      {
        // Parse the stop id into an integer. Weird how there is no one simple
        // function to extract digits from within a block of text so I have to
        // resort to substring() and parseInt()
        final int stop_id = Integer.parseInt(stop_array_string[q].substring(1));

        // Only add the stop to our datastructure if it is at a station the
        // user wants to look up.
        // TODO We should check
        // to see if the direction at our station is the same as what the user
        // wants. (e.g. if the user supplies two stops going west, we should
        // check that both of those are westbound on the train. If one is
        // northbound, this existing check won't catch it)
        boolean do_we_want = false;
        for (final int requested_stop_id : stations)
          if (requested_stop_id == stop_id)
          {
            do_we_want = true;
            break;
          }

        if (do_we_want)
        {
          // Index q + 1 must exist for a wanted stop; a token list that ends on a wanted id throws
          // ArrayIndexOutOfBoundsException.
          final String time = stop_array_string[q + 1].substring(0,
              stop_array_string[q + 1].length() - 1);
          this_train.addStop(stop_id, time);
        }
      }
      // Every train matching line, direction and day is returned, including trains that make none
      // of the requested stops.
      output.add(this_train);
    }
    while (c.moveToNext());

    Train[] trains = new Train[output.size()];
    output.toArray(trains);

    c.close();

    return trains;
  }

  public Station[] getStationNamesById(int[] station_ids)
  {
    final String[] columns =
      { "line_order", "_id", "name" };

    String where_clause = "_id IN (";
    // For ids {3,7} this builds "_id IN (3,7)". The final substring removes the trailing comma, so
    // station_ids must hold at least one id.
    for (final int station_id : station_ids)
    {
      where_clause += Integer.toString(station_id) + ",";
    }
    // 1) Remove trailing comma, 2) add trailing paren to the where clause.
    where_clause = where_clause.substring(0, where_clause.length() - 1);
    where_clause += ")";

    // compose the query string
    final Cursor c = myDataBase.query("stations", // table
        columns, // columns
        where_clause, // where
        null, // whereargs
        null, // groupby
        null, // having
        "line_order ASC" // orderby
    );

    final int id_col = c.getColumnIndex("_id");
    final int line_order_col = c.getColumnIndex("line_order");
    final int name_col = c.getColumnIndex("name");
    // Rows come back ordered by line_order, not in the order of station_ids. The do-while reads a
    // first row, so at least one id must exist in the table.
    final Station[] stations = new Station[c.getCount()];

    c.moveToFirst();

    int i = 0;
    do
    {
      final int id = c.getInt(id_col);
      final int line_order = c.getInt(line_order_col);
      final String name = c.getString(name_col);

      stations[i] = new Station(id, line_order, name);
      i++;
    }
    while (c.moveToNext());

    c.close();

    return stations;
  }

  /**
   * Return a unique list of stop names.
   * 
   * @return A String[] of all stop names we know about.
   */
  public String[] getAllStationNames()
  {
    // The DISTINCT keyword rides in the column list, which produces SELECT DISTINCT name; the
    // result column is still called name.
    final String[] columns =
      { "DISTINCT name" };

    // compose the query string
    final Cursor c = myDataBase.query("stations", // table
        columns, // columns
        null, // where
        null, // whereargs
        null, // groupby
        null, // having
        "NAME ASC" // orderby
    );

    final int name_col = c.getColumnIndex("name");
    // Expects at least one station, because the do-while reads the first row before any move is
    // checked.
    final String[] stations = new String[c.getCount()];

    c.moveToFirst();

    int i = 0;
    do
    {
      final String name = c.getString(name_col);

      stations[i] = name;
      i++;
    }
    while (c.moveToNext());

    c.close();

    return stations;
  }

  public String trainLineShortToLong(String line_short)
  {
    final String[] columns =
      { "name_long" };

    // compose the query string
    final Cursor c = myDataBase.query("train_lines", columns, // table
        "name_short = ?", // where
        new String[] { String.valueOf(line_short) }, // whereargs
        null, // groupby
        null, // having
        null // orderby
    );

    // line_short must match a row in train_lines; with no row, getString throws.
    c.moveToFirst();

    final String name_long = c
        .getString(c.getColumnIndex("name_long"));

    c.close();

    return name_long;
  }

  public String trainLineLongToShort(String line_long)
  {
    final String[] columns =
      { "name_short" };

    // compose the query string
    final Cursor c = myDataBase.query("train_lines", columns, // table
        "name_long = ?", // where
        new String[] { String.valueOf(line_long) }, // whereargs
        null, // groupby
        null, // having
        null // orderby
    );

    // line_long must match a row in train_lines, or getString throws.
    c.moveToFirst();

    final String name_short = c.getString(c
        .getColumnIndex("name_short"));

    c.close();

    return name_short;
  }

  /**
   * Get a list of all station names that have namePartialMatch as a subtring.
   */
  public String[] searchStationNames(String namePartialMatch)
  {
    // Double quotes are stripped. % and _ pass through and act as LIKE wildcards, and an empty
    // string matches every station.
    namePartialMatch = namePartialMatch.replace("\"", "");

    final String[] columns =
      { "name" };

    // compose the query string
    final Cursor c = myDataBase.query("stations", columns, // table
        "name LIKE ?", // where
        new String[] { "%" + namePartialMatch + "%" }, // whereargs
        null, // groupby
        null, // having
        null // orderby
    );

    final String[] results;
    if (c.getCount() == 0)
      results = new String[] {};
    else
    {
      results = new String[c.getCount()];
      final int name_col = c.getColumnIndex("name");
      c.moveToFirst();
      int i = 0;
      do
      {
        results[i] = c.getString(name_col);
        i++;
      } 
      while (c.moveToNext());
    }
    c.close();
    
    return results;
  }
  
  /**
   * Get all attributes of a station in an array of Station objects. If we
   * don't have the requested station then an empty array is returned. A
   * station is listed once for each line it is on.
   */
  public Station[] getStationsByName(String name)
  {
    final Station[] stations;

    // With no wildcards, LIKE acts as an equality test that ignores ASCII case; a % or _ in the
    // name still widens the match.
    name = name.replace("\"", "");

    // compose the query string
    final Cursor c = myDataBase.rawQuery("SELECT stations.*, train_lines.name_long, train_lines.color FROM stations, train_lines WHERE " +
    		"stations.train_line = train_lines.name_short AND " +
    		"stations.name LIKE ?", new String[]{name});

    // The join yields one row per line the station is on, so a station can appear several times.
    if (c.getCount() == 0)
      stations = new Station[] {};
    else
    {
      final int _id_col = c.getColumnIndex("_id");
      final int name_col = c.getColumnIndex("name");
      final int address_line_1_col = c.getColumnIndex("address_line_1");
      final int address_line_2_col = c.getColumnIndex("address_line_2");
      final int agent_hours_col = c.getColumnIndex("agent_hours");
      final int waiting_room_hours_col = c.getColumnIndex("waiting_room_hours");
      final int phone_number_col = c.getColumnIndex("phone_number");
      final int parking_contact_col = c.getColumnIndex("parking_contact");
      final int train_line_col = c.getColumnIndex("train_line");
      final int gps_lat_col = c.getColumnIndex("gps_lat");
      final int gps_long_col = c.getColumnIndex("gps_lon");
      final int multi_line_col = c.getColumnIndex("multi_line");
      final int train_line_long_col = c.getColumnIndex("name_long");
      final int line_color_col = c.getColumnIndex("color");

      stations = new Station[c.getCount()];

      c.moveToFirst();

      int i = 0;

      do
      {

        final int _id = c.getInt(_id_col);
        final String station_name = c.getString(name_col);
        final String address_line_1 = c.getString(address_line_1_col);
        final String address_line_2 = c.getString(address_line_2_col);
        final String agent_hours = c.getString(agent_hours_col);
        final String waiting_room_hours = c.getString(waiting_room_hours_col);
        final String phone_number = c.getString(phone_number_col);
        final String parking_contact = c.getString(parking_contact_col);
        final String train_line = c.getString(train_line_col);
        final double gps_lat = c.getDouble(gps_lat_col);
        final double gps_long = c.getDouble(gps_long_col);
        // multi_line is stored as an integer, and any positive value means true.
        final boolean multiLine = (c.getInt(multi_line_col) > 0);
        final String train_line_long = c.getString(train_line_long_col);
        final String line_color = c.getString(line_color_col);

        stations[i] = new Station(_id, station_name, address_line_1,
            address_line_2, agent_hours, waiting_room_hours, phone_number,
            parking_contact, train_line, gps_lat, gps_long, multiLine, 
            train_line_long, line_color);

        i++;
      }
      while (c.moveToNext());
    }

    c.close();

    return stations;
  }

  public Train[] getTrainsStoppingAtStation(int requested_stop_id,
      String line_short, int day)
  {
    final String[] columns =
      { "_id", "line", "outbound", "number", "bikes", "stops", "chi_stop_hr",
          "chi_stop_min" };

    // compose the query string
    final Cursor c = myDataBase.query("trains", // table
        columns, // columns
        "line = ? AND day = " + Integer.toString(day), // where
        new String[] { String.valueOf(line_short) }, // whereargs
        null, // groupby
        null, // having
        "`order` asc" // orderby
    );

    // Returns null, not an empty array, when the line has no trains on this day.
    if (c.getCount() == 0) { c.close(); return null; }

    final int id_col = c.getColumnIndex("_id");
    final int line_col = c.getColumnIndex("line");
    final int outbound_col = c.getColumnIndex("outbound");
    final int number_col = c.getColumnIndex("number");
    final int bikes_col = c.getColumnIndex("bikes");
    final int stops_col = c.getColumnIndex("stops");
    final int chi_stop_hr_col = c.getColumnIndex("chi_stop_hr");
    final int chi_stop_min_col = c.getColumnIndex("chi_stop_min");
    c.moveToFirst();

    final ArrayList<Train> output = new ArrayList<Train>();

    do
    {
      final int id = c.getInt(id_col);
      final String line = c.getString(line_col);
      final int outbound = c.getInt(outbound_col);
      final int number = c.getInt(number_col);
      final int bikes = c.getInt(bikes_col);
      final String stops = c.getString(stops_col);
      final int chi_stop_hr = c.getInt(chi_stop_hr_col);
      final int chi_stop_min = c.getInt(chi_stop_min_col);

      final Train this_train = new Train(id, bikes, day, outbound, number,
          line, chi_stop_hr, chi_stop_min);

      // tokenize the string to create all the stops to the train
      final String[] stop_array_string = stops.split(",");
      for (int q = 0; q < stop_array_string.length; q += 2)
      {
        // Parse the stop id into an integer. Weird how there is no one simple
        // function to extract digits from within a block of text so I have to
        // resort to substring() and parseInt()
        final int stop_id = Integer.parseInt(stop_array_string[q].substring(1));

        // Only add the stop to our datastructure if it is the station the
        // user wants to look up.
        // TODO We should check to see if the direction at our station is the
        // same as what the user wants. (e.g. if the user supplies two stops
        // going west, we should check that both of those are westbound on the
        // train. If one is northbound, this existing check won't catch it)
        if (requested_stop_id == stop_id)
        {
          final String time = stop_array_string[q + 1].substring(0,
              stop_array_string[q + 1].length() - 1);
          this_train.addStop(stop_id, time);
        }
      }
      // Trains are added even when they never stop at requested_stop_id; such trains carry no
      // stop.
      output.add(this_train);
    }
    while (c.moveToNext());

    final Train[] trains = new Train[output.size()];
    output.toArray(trains);

    c.close();

    return trains;
  }
  
  public LinkedHashMap<String, List<String>> getStationsAndLinesMap()
  {
    // Grouping depends on ORDER BY name_long. LinkedHashMap keeps lines in the order first seen,
    // and line_order orders the stations within each line.
    final String sql = "SELECT stations.name, train_lines.name_long " +
    		"FROM stations, train_lines " +
    		"WHERE stations.train_line = train_lines.name_short " +
    		"ORDER BY name_long, line_order;";
    
    final Cursor c = myDataBase.rawQuery(sql, null);
    // This case is only logged. The do-while below still reads a first row, so the query must
    // return data.
    if (c.getCount() == 0)
    {
      Log.wtf("dbhelper", "getStationsAndLinesMap returned 0 results.");
    }
    
    LinkedHashMap<String, List<String>> results = new LinkedHashMap<String, List<String>>();
    
    c.moveToFirst();
    final int line_idx = c.getColumnIndex("name_long");
    final int station_idx = c.getColumnIndex("name");
    do
    {
      String lineLong = c.getString(line_idx);
      if (results.containsKey(lineLong) == false)
      {
        results.put(lineLong, new ArrayList<String>());
      }
      
      results.get(lineLong).add(c.getString(station_idx));
    }
    while (c.moveToNext());
    c.close();
    
    return results;
  }

  /**
   * Grab all trains on a line whose terminal stop hour is between the current
   * hour and 3 hours from now.
   */
  public Train[] getTrainsStoppingAtTerminalStation(String line_short, int day)
  {
    final String[] columns =
      { "_id", "line", "outbound", "number", "bikes", "chi_stop_hr",
          "chi_stop_min" };

    // compose the query string
    final Calendar calendar = Calendar.getInstance();
    // HOUR_OF_DAY is 0-23 in the device time zone, and the window does not wrap. At 22 the filter
    // is 22 <= chi_stop_hr < 25, so hours after midnight are never reached.
    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
    final String current_hour = Integer.toString(hour);
    final String future_hour = Integer.toString(hour + 3);

    final Cursor c = myDataBase.query("trains", // table
        columns, // columns
        "(line = ?) AND " +
        "day = " + Integer.toString(day) + " AND " +
        "chi_stop_hr >= " + current_hour + " AND " +
        "chi_stop_hr < " + future_hour, // where
        new String[] { String.valueOf(line_short) }, // whereargs
        null, // groupby
        null, // having
        "`order` asc" // orderby
    );

    if (c.getCount() == 0) { c.close(); return null; }

    final int id_col = c.getColumnIndex("_id");
    final int line_col = c.getColumnIndex("line");
    final int outbound_col = c.getColumnIndex("outbound");
    final int number_col = c.getColumnIndex("number");
    final int bikes_col = c.getColumnIndex("bikes");
    final int chi_stop_hr_col = c.getColumnIndex("chi_stop_hr");
    final int chi_stop_min_col = c.getColumnIndex("chi_stop_min");
    c.moveToFirst();

    final ArrayList<Train> output = new ArrayList<Train>();

    do
    {
      final int id = c.getInt(id_col);
      final String line = c.getString(line_col);
      final int outbound = c.getInt(outbound_col);
      final int number = c.getInt(number_col);
      final int bikes = c.getInt(bikes_col);
      final int chi_stop_hr = c.getInt(chi_stop_hr_col);
      final int chi_stop_min = c.getInt(chi_stop_min_col);

      final Train this_train = new Train(id, bikes, day, outbound, number,
          line, chi_stop_hr, chi_stop_min);
      output.add(this_train);
    }
    while (c.moveToNext());
    
    // Sort the trains by their natural ordering.
    Collections.sort(output);

    // Collections.sort is stable, so trains that Train's compareTo ranks equal keep the SQL
    // `order` sequence.
    final Train[] trains = new Train[output.size()];
    output.toArray(trains);

    c.close();

    return trains;
  }
  
  /**
   * Return a list of all stations within @miles miles of @lat and @lon.
   */
  public ArrayList<NearbyStation> getNearbyStations(double lat, double lon, int miles)
  {
    // The search area spans miles each way; 2 miles gives about 0.0287 degrees of latitude. A
    // degree of longitude shrinks with the cosine of the latitude, so its spread grows by as much.
    final double degreeSpread = miles * DEGREES_PER_MILE;
    final double lonSpread = degreeSpread / Math.cos(Math.toRadians(lat));
    final double lat_min = lat - degreeSpread;
    final double lat_max = lat + degreeSpread;
    final double lon_min = lon - lonSpread;
    // Rows of the area's corners, farther than miles, are dropped once their distance is known.
    final double lon_max = lon + lonSpread;

    // compose the query string
    final String sql = "SELECT stations.name, stations.gps_lat, stations.gps_lon, " + 
      "stations.multi_line, train_lines.name_long, train_lines.color " + 
      "FROM stations, train_lines " +
      "WHERE `gps_lon` > " + lon_min + " AND `gps_lon` < " + lon_max + " AND " +
      "`gps_lat` > " + lat_min + " AND `gps_lat` < " + lat_max + " AND " +
      "stations.train_line = train_lines.name_short";
    final Cursor c = myDataBase.rawQuery(sql, null); 

    final ArrayList<NearbyStation> result = new ArrayList<NearbyStation>();
    if (c.getCount() != 0)
    {
      final int name_idx = c.getColumnIndex("name");
      final int gps_lat_idx = c.getColumnIndex("gps_lat");
      final int gps_lon_idx = c.getColumnIndex("gps_lon");
      final int line_name_idx = c.getColumnIndex("name_long");
      final int color_idx = c.getColumnIndex("color");
      final int multi_line_idx = c.getColumnIndex("multi_line");

      String stationName, colorStr, lineName;
      boolean isMultiLine;
      final HashSet<String> multiLineStationsAdded = new HashSet<String>();

      c.moveToFirst();
      do
      {
        stationName = c.getString(name_idx);
        final double station_lat = c.getDouble(gps_lat_idx);
        final double station_lon = c.getDouble(gps_lon_idx);
        colorStr = c.getString(color_idx);
        lineName = c.getString(line_name_idx);
        isMultiLine = (c.getInt(multi_line_idx) > 0);

        // The join returns a multi-line station once per line. Only its first row is kept, with a
        // generic label and the white color instead of a single line's name and color.
        if (isMultiLine)
        {
          // In a do-while, continue jumps to the moveToNext condition, so the cursor still
          // advances past a repeated multi-line station.
          if (multiLineStationsAdded.contains(stationName))
            continue;

          lineName = myContext.getString(R.string.multi_line_station);
          colorStr = "white";

          multiLineStationsAdded.add(stationName);
        }

        // Get distance in meters
        final float[] distance = new float[1];
        // Only index 0 of the results array is filled and read, holding meters. It is converted in
        // place, so 1609 m times MILES_PER_METER is about 1.0 mile.
        Location.distanceBetween(lat, lon, station_lat, station_lon, distance);

        // Convert distance in meters to miles
        distance[0] *= MILES_PER_METER;
        if (distance[0] > miles)
          continue;

        final String bearing = getBearing(lat, lon, station_lat, station_lon);

        final NearbyStation station = new NearbyStation(stationName, distance[0], true, 
          bearing, lineName, colorStr);
        result.add(station);
      } 
      while (c.moveToNext());
    }
    c.close();

    return result;
  }

  /**
   * Compass direction (one of eight) of the initial bearing from the first
   * point to the second.
   * @param lat1 latitude of our current position in degrees
   * @param lon1 longitude of our current position in degrees
   * @param lat2 latitude of the target in degrees
   * @param lon2 longitude of the target in degrees
   * @return the direction, e.g. "NE"
   */
  private String getBearing(double lat1, double lon1, double lat2, double lon2)
  {
    lat1 = Math.toRadians(lat1);
    lon1 = Math.toRadians(lon1);
    lat2 = Math.toRadians(lat2);
    lon2 = Math.toRadians(lon2);

    // Initial great-circle bearing from point 1 to point 2, measured clockwise from north; all
    // four inputs must already be in radians.
    final double y = Math.sin(lon2-lon1) * Math.cos(lat2);
    final double x = Math.cos(lat1) * Math.sin(lat2) -
      Math.sin(lat1) * Math.cos(lat2) * Math.cos(lon2-lon1);
    final double brng = Math.toDegrees(Math.atan2(y, x));
    // atan2 yields -180 to 180 degrees; adding 360 and taking the remainder maps it to 0 up to
    // 360, so -90 becomes 270, which is "W".
    double bearing = ( brng + 360 ) % 360;

    final String directions[] = new String[9];
    directions[0] = "N";
    directions[1] = "NE";
    directions[2] = "E";
    directions[3] = "SE";
    directions[4] = "S";
    directions[5] = "SW";
    directions[6] = "W";
    directions[7] = "NW";
    directions[8] = "N";
    
    bearing %= 360;

    // Rounding to the nearest 45-degree sector gives 8 for bearings from 337.5 up to 360, which is
    // why directions holds a second "N" at index 8; for example 350 / 45 = 7.78 rounds to 8.
    final int index = (int)Math.round(bearing / 45.0);
    return directions[index];
  }
}
