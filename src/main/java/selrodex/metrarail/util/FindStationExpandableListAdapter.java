/*
 * Feeds an expandable list in which each group is a train line and each child is a station name on
 * that line. Groups come from the trainLines list by position. Children come from
 * stationCollections, looked up by the group's long line name, so that map needs a list for every
 * line's long name or getChild and getChildrenCount fail. Tapping a station opens
 * StationDetailsTabHost with the station name as an extra.
 */
package selrodex.metrarail.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import selrodex.metrarail.R;
import selrodex.metrarail.data.Line;
import selrodex.metrarail.screens.StationDetailsTabHost;

import java.util.List;
import java.util.Map;

public class FindStationExpandableListAdapter extends BaseExpandableListAdapter {
	
	// The context is kept so that getChildView can launch the station details screen.
	private Activity context;
	private List<Line> trainLines;
	
	/**
	 * Keyed by the Line's long name, not its short name; each list's order is the child order
	 * shown under that group.
	 */
	private Map<String, List<String>> stationCollections;

	public FindStationExpandableListAdapter(Activity context, List<Line> trainLines,
			Map<String, List<String>> stations) {
		this.context = context;
		this.stationCollections = stations;
		this.trainLines = trainLines;
	}

	public Object getChild(int groupPosition, int childPosition) {
		String lineName = trainLines.get(groupPosition).getLongName();
		return stationCollections.get(lineName).get(childPosition);
	}

	/**
	 * Ids are positions within the group, so the stable ids promised by hasStableIds hold only
	 * while the lists keep their order.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		final String stationName = (String) getChild(groupPosition,
				childPosition);
		LayoutInflater inflater = context.getLayoutInflater();

		// Recycled rows are reused as they are; only a fresh row is inflated, and it is inflated
		// without a parent.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.find_station_child_item,
					null);
		}
		TextView item = (TextView) convertView
				.findViewById(R.id.find_station_station_name);
		item.setText(stationName);

		// When clicking on a station, launch its details screen.
		item.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(context, StationDetailsTabHost.class);
				// StationDetailsTabHost must read this same extra key to know which station to
				// show.
				i.putExtra("selrodex.metrarail.station.name", stationName);
				context.startActivity(i);
			}
		});

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		String lineNameLong = trainLines.get(groupPosition).getLongName();
		return stationCollections.get(lineNameLong).size();
	}

	public Object getGroup(int groupPosition) {
		return trainLines.get(groupPosition);
	}

	public int getGroupCount() {
		return trainLines.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	// Returns the View for a train line.
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Line thisLine = (Line) getGroup(groupPosition);
		if (convertView == null) {
			LayoutInflater inf = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inf.inflate(R.layout.find_station_group_item, null);
		}

		TextView item = (TextView) convertView
				.findViewById(R.id.find_station_train_line);
		item.setText(thisLine.getLongName());
		// The header background takes the line's own colour, so each group is coloured by its
		// line.
		item.setBackgroundColor(thisLine.getColorInt());
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
