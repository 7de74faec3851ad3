/*
 * Screen that shows the metra_map layout under the metra_map title string; it keeps no state and
 * handles no input.
 */
package selrodex.metrarail.screens;

import android.app.Activity;
import android.os.Bundle;

import selrodex.metrarail.R;

/**
 * The system map screen. Its map_view is a placeholder where the map renderer would draw.
 */
public class MetraMap extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.metra_map);
		setTitle(R.string.metra_map);
	}
}
