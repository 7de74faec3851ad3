/*
 * Keeps the in-memory list of favorites and stores it in an app-private file, one serialized
 * record per line. loadFavorites replaces the list with the file's contents, choosing a parser by
 * each record's first character. save writes the whole list back over the file, and callers add,
 * remove and test favorites between these calls.
 */
package selrodex.metrarail.data;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

public class FavoritesHelper {

	private final String FILENAME = "favorites_v2.txt";
	public boolean favorites_loaded = false;
	private ArrayList<Favorite> favorites = new ArrayList<Favorite>();

	public FavoritesHelper() {

	}

	/**
	 * contains() and remove() go through equals(), so timetable favorites are matched by every
	 * field but their name.
	 */
	public boolean isFavorite(Favorite favorite) {
		return favorites.contains(favorite);
	}

	public void addFavorite(Favorite newFavorite) {
		favorites.add(newFavorite);
	}

	public void removeFavorite(Favorite oldFavorite) {
		favorites.remove(oldFavorite);
	}

	public ArrayList<Favorite> getFavorites() {
		return favorites;
	}

	public boolean loadFavorites(Context ctx) {
		boolean result = true;
		try {
			// The list is replaced before reading, so a failed load leaves an empty or partly
			// filled list rather than the previous one.
			favorites = new ArrayList<Favorite>();

			FileInputStream fis = ctx.openFileInput(FILENAME);

			int ch;
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			while ((ch = fis.read()) != -1) {
				// The bytes are decoded together, so multi-byte characters read back unchanged.
				bytes.write(ch);
			}
			fis.close();
			String content = bytes.toString("UTF-8");

			Scanner s = new Scanner(content);
			while (s.hasNextLine()) {
				String line = s.nextLine();
				Favorite f = null;

				// The first character picks the parser, and a line with any other digit is
				// skipped; an empty line or a non-digit throws, which ends the whole load and
				// returns false.
				switch (Integer.parseInt(line.substring(0, 1))) {
					case FavoriteTimetable.IDENTIFIER:
						f = FavoriteTimetable.unserialize(line);
						break;
					case FavoriteStation.IDENTIFIER:
						f = FavoriteStation.unserialize(line);
						break;
				}

				if (f != null)
					favorites.add(f);
			}

			// Set only when every line was read without an exception; a missing file also lands in
			// the catch below and returns false.
			favorites_loaded = true;
		}
		catch (Exception e) {
			result = false;
		}
		return result;
	}

	public void save(Context ctx) {

		FileOutputStream fos;
		try {
			try {

				// MODE_PRIVATE replaces the file's earlier contents, so the saved file holds
				// exactly the current list.
				fos = ctx.openFileOutput(FILENAME,
						Context.MODE_PRIVATE);
				for (Favorite f : favorites)
					fos.write(f.serialize().getBytes());
				fos.close();
			} catch (FileNotFoundException e) {
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public boolean areThereAnyFavorites() {
		return favorites.size() != 0;
	}
}
