/*
 * Shows every train line as a row painted in that line's color. Tapping a row opens SelectStations
 * with the line's short name, long name and color as extras. The lines come from the database as a
 * LinkedHashMap keyed by long name. Its keys are copied in order into an array for a plain
 * ArrayAdapter, and getView finds each row's Line again by looking up the row's displayed text in
 * that map.
 */
package selrodex.metrarail.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.data.Line;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SelectLine extends Activity {


        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.select_line);

                ListView listview = (ListView) findViewById(R.id.train_line_list);

                
                if (MetraRail.myDbHelper == null) {
                    // The helper may be null here, so it is rebuilt with the application context
                    // before the query.
                    MetraRail.createDatabaseObject(getApplicationContext());
                    Log.d("selectline", "Re-creating database object.");

                }

                // Get map of line name keys/Line object values
                final LinkedHashMap<String, Line> trainLinesMap = 
                        MetraRail.myDbHelper.getTrainLinesHashMap(true);
                
                // Iterate and add to list.
                String[] train_lines_long_names = new String[trainLinesMap.size()];
                
                // Copy long names from map into a regular array for use w/ array adapter
                Iterator<Map.Entry<String, Line>> it = trainLinesMap.entrySet().iterator();
                // The array was sized to the map, so this loop fills each slot exactly once, in
                // the map's iteration order.
                int i = 0;
                while (it.hasNext()) {
                    Map.Entry<String, Line> pairs = it.next();
                    // The key is the long name, which becomes the row label and later the lookup
                    // key in getView.
                    train_lines_long_names[i] = pairs.getKey();
                    i++;
                }
                
                
  
                // Set formatting of each line (white letters on colored buttons)
                ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, 
                        R.layout.select_line_row_layout, 
                        R.id.select_line_line_label, 
                        train_lines_long_names) {

                    // Change background color of each row
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {

                        // super.getView returns the whole row view, so this cast only works if the
                        // row layout's root is the label TextView.
                        TextView textView = 
                                (TextView) super.getView(position, convertView, parent);

                        
                        // Get line label string
                        final String line_label_long = textView.getText().toString();
                        
                        // Look up the line for this label
                        final Line thisLine = trainLinesMap.get(
                                line_label_long);
                      
                        
                        // The label text is a map key, so the lookup finds the same Line whose
                        // name was copied into the array.
                        final int line_color = thisLine.getColorInt();
                        
                        final String short_name = thisLine.getShortName();

                        // Each row takes its line's color as the background; the text color comes
                        // from the row layout.
                        textView.setBackgroundColor(line_color);
                        
                        // "Hook" in onClickListeners
                        textView.setOnClickListener(new View.OnClickListener() {
                            // The extras set here are the ones SelectStations reads in its
                            // onCreate: short name, long name and color.
                            public void onClick(View v) {
                                Intent i = new Intent();
                                // The target is named by a class-name string, so renaming or
                                // moving SelectStations means changing this string as well.
                                i.setClassName("selrodex.metrarail", "selrodex.metrarail.screens.SelectStations");
                                i.putExtra("selrodex.metrarail.line.short", short_name);
                                i.putExtra("selrodex.metrarail.line.long", line_label_long);
                                i.putExtra("selrodex.metrarail.line.color", line_color);
                                startActivity(i);
                            }

                        });

                        // Return the edited textView
                        return textView;
                    }

                };
                
                // Set adapter to list
                listview.setAdapter(adapter);
                
                
                // The selector drawable provides the rows' pressed and focused look.
                listview.setSelector(R.drawable.button_selector);
              
                
        }


}
