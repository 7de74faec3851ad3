/*
 * Ties action-bar tabs to a ViewPager of three fragments and keeps the two in step. Picking a tab
 * moves the pager through onTabSelected, and a swipe selects the matching tab through the page
 * listener. The adapter supplies both the pages and the tab titles, so the number and order of
 * tabs follow getCount and getPageTitle.
 */
package selrodex.metrarail.screens;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import selrodex.metrarail.R;

//This is the station finder: tabs that list stations by line, the stations nearby and the recently opened ones.
public class SelectStationTabHost extends FragmentActivity implements ActionBar.TabListener {

	/**
	 * Both are set once in onCreate; onTabSelected uses mViewPager, so tabs must be added only
	 * after it is assigned.
	 */
	private AppSectionsPagerAdapter mAppSectionsPagerAdapter;
	private ViewPager mViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager);

        final ActionBar actionBar = getActionBar();
        // Tab navigation mode is set before any tab is added.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager(), this);

        // The pager is set before the tabs, since adding the first tab selects it.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        //Make sure the selected tab title shows up as the correct tab on swiping
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
        	@Override
        	public void onPageSelected(int position) {
        		actionBar.setSelectedNavigationItem(position);
        	}
        });

        // Tab i is paired with page i by position alone; onTabSelected relies on tab.getPosition()
        // matching the pager index.
        for(int i=0; i < mAppSectionsPagerAdapter.getCount(); i++) {
        	actionBar.addTab(actionBar.newTab()
        			.setText(mAppSectionsPagerAdapter.getPageTitle(i))
        			.setTabListener(this));
        }
    }

	/**
	 * One page per tab: the station list, nearby stations and recent stations.
	 */
	public static class AppSectionsPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Used only to look up the title strings.
		 */
		private Context context;

		public AppSectionsPagerAdapter(FragmentManager fm, Context c) {
			super(fm);
			this.context = c;
		}

		@Override
		public Fragment getItem(int i) {
			// Any index of 2 or more gives RecentStationsFragment, but getCount keeps the pager at
			// positions 0 to 2. FragmentPagerAdapter calls this only when it has no fragment for
			// the position, so each call builds a new instance.
			switch(i) {
			case 0:
				return new ListStationsFragment();
			case 1:
				return new NearbyStationsFragment();
			default:
				return new RecentStationsFragment();
			}
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles follow the page order of getItem: 0 list, 1 nearby, any other position
			// recent.
			return position == 0 ? context.getString(R.string.list) :
								   position == 1 ? context.getString(R.string.nearby) :
									   			   context.getString(R.string.recent);
		}
	}

	/**
	 * Picking the tab already selected does nothing.
	 */
	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// When the tab was selected by a swipe, the pager is already on this page.
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

	}
}
