/*
 * Shows one station in three swipeable pages (info, next trains and map), kept in step with action
 * bar tabs, and lets the user add or remove the station as a favorite. onCreate reads the station
 * name from the launching intent, records it as a recent station and gives it to the pager
 * adapter, which passes it to each page fragment as the "station_name" argument. Swiping selects
 * the matching tab, and selecting a tab moves the pager, so both stay aligned by position index.
 * After each favorite change the menu is rebuilt, so onCreateOptionsMenu always shows the action
 * matching the current favorite state.
 */
package selrodex.metrarail.screens;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.data.FavoriteStation;
import selrodex.metrarail.util.RecentStationsPrefs;
import selrodex.metrarail.util.StationDetailsInfoFragment;
import selrodex.metrarail.util.StationDetailsNextTrainsFragment;
import selrodex.metrarail.util.StationMapFragment;

//This is the tab host that shows station details, data on the next trains to the station, and a map showing the station location.
public class StationDetailsTabHost extends FragmentActivity implements ActionBar.TabListener {
	
	private AppSectionsPagerAdapter mAppSectionsPagerAdapter;
	private ViewPager mViewPager;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_details_tab_host);
        //Set the title bar to the name of the station
        Intent starting_intent = getIntent();
        // The launching intent must carry this extra. The cast assumes the stored value is a
        // String.
        String station_name_text = (String) starting_intent.getExtras().get("selrodex.metrarail.station.name");
        setTitle(station_name_text);
        
        // Runs on every onCreate, including when the activity is recreated, so the station is
        // recorded again each time.
        RecentStationsPrefs.setRecentlySearchedStation(station_name_text, this);

        final ActionBar actionBar = getActionBar();
        // Tab navigation mode is what makes the tabs added at the end of onCreate appear in the
        // action bar.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // Create the adapter that returns the tabs.
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager(), this, station_name_text);

        mViewPager = (ViewPager) findViewById(R.id.station_details_pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        //Make sure the selected tab title shows up as the correct tab on swiping
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        	@Override
        	public void onPageSelected(int position) {
        		// Selecting the tab calls back into onTabSelected with this same position, which
        		// is how a swipe and the tab bar stay in agreement.
        		actionBar.setSelectedNavigationItem(position);
        	}
        });
        
        // Tabs are added in page order, so tab index i always names adapter page i, which
        // onTabSelected relies on.
        for(int i=0; i < mAppSectionsPagerAdapter.getCount(); i++) {
        	actionBar.addTab(actionBar.newTab()
        			.setText(mAppSectionsPagerAdapter.getPageTitle(i))
        			.setTabListener(this));
        }
    }
    
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = false;
	    Intent starting_intent = getIntent();
	    String thisStation = (String) starting_intent.getExtras().get("selrodex.metrarail.station.name");
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_bookmark:
            	// The change is saved at once. invalidateOptionsMenu then makes
            	// onCreateOptionsMenu run again, so the menu swaps to the opposite bookmark
            	// action.
            	MetraRail.favorites.addFavorite(new FavoriteStation(thisStation));
            	MetraRail.favorites.save(getApplicationContext());
                handled = true;
            	
                (new AlertDialog.Builder(this))
                	.setTitle(getString(R.string.station_favorited))
                	.setMessage(getString(R.string.station_favorited_msg))
                	.setNeutralButton(getString(R.string.got_it), null).show();
                
            	invalidateOptionsMenu();
                break;
            case R.id.action_unbookmark:
            	MetraRail.favorites.removeFavorite(new FavoriteStation(thisStation));
            	MetraRail.favorites.save(getApplicationContext());
                handled = true;
                
                (new AlertDialog.Builder(this))
                	.setTitle(getString(R.string.station_favorite_removed))
                	.setMessage(getString(R.string.station_favorite_removed_msg))
                	.setNeutralButton(getString(R.string.got_it), null).show();
                
                invalidateOptionsMenu(); 
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        
        return handled;
	}
    
    public boolean onCreateOptionsMenu(Menu menu) {
    	//Inflate the bookmark menu item
    	MenuInflater inflater = getMenuInflater();
    	

        // Get the name of the station
        Intent starting_intent = getIntent();
        String station_name_text = (String) starting_intent.getExtras().get("selrodex.metrarail.station.name");
        
        // Only one of the two menu resources is inflated, so exactly one of the bookmark or
        // unbookmark actions is shown, chosen by the current favorite state.
        if(MetraRail.favorites.isFavorite(new FavoriteStation(station_name_text)))
        	inflater.inflate(R.menu.unbookmark_activity, menu);
        else
        	inflater.inflate(R.menu.bookmark_activity, menu);
    	
    	return super.onCreateOptionsMenu(menu);
    }
	
	/**
	 * Supplies the three station pages and their tab titles. Each page receives the same station
	 * name through its argument bundle.
	 */
	public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {
		
		private Context context;
		private String stationName;
		
		public AppSectionsPagerAdapter(FragmentManager fm, Context c, String stationName) {
			super(fm);
			this.context = c;
			this.stationName = stationName;
		}

		//Returns the correct fragment based on the requested tab selection
		@Override
		public Fragment getItem(int i) {
			Fragment fragment = null;
			
			Bundle args = new Bundle();
			// Every fragment reads the station through this key, so the key must match what the
			// three fragment classes look up.
			args.putString("station_name", stationName);
			
			switch(i) {
			case 0:
				fragment = new StationDetailsInfoFragment();
				fragment.setArguments(args);
				break;
			case 1:
				fragment = new StationDetailsNextTrainsFragment();
				fragment.setArguments(args);
				break;
			case 2:
				fragment = new StationMapFragment();
				fragment.setArguments(args);
				break;
			}
			
			// A position outside 0 to 2 matches no case and returns null.
			return fragment;
			
		}

		@Override
		public int getCount() {
			// Must agree with the cases in getItem and the titles in getPageTitle. onCreate also
			// uses it to decide how many tabs to add.
			return 3;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			// Any position other than 0 or 1 falls through to the map title.
			return position == 0 ? context.getString(R.string.info) : 
								   position == 1 ? context.getString(R.string.next_trains) : 
									   			   context.getString(R.string.map);
		}
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Works because tab positions match page indexes by construction order in onCreate.
		mViewPager.setCurrentItem(tab.getPosition());
		
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}
	
}
