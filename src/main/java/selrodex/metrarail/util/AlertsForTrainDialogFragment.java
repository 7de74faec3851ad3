/*
 * Shows a dialog listing the current alerts for one train on one line. newInstance packs the train
 * number and short line name into the arguments, and onCreate copies them into fields.
 * onCreateView runs after onCreate; it builds the view and hands those values to an UpdateUi
 * callback. That callback runs at once when the shared MetraRail.alertManager already exists.
 * Otherwise it is registered to run when a newly built manager reports an update complete.
 */
package selrodex.metrarail.util;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import selrodex.metrarail.MetraRail;
import selrodex.metrarail.R;
import selrodex.metrarail.data.Alert;
import selrodex.metrarail.data.AlertManager;

import java.text.DateFormat;
import java.util.ArrayList;

public class AlertsForTrainDialogFragment extends DialogFragment {
	private LinearLayout rootView;

	private String line_short;

	private int train_no;

	/**
	 * Use this factory rather than the constructor, so the values travel in the arguments Bundle
	 * that onCreate reads back.
	 */
	public static AlertsForTrainDialogFragment newInstance(int train_no,
			String line_short) {
		AlertsForTrainDialogFragment f = new AlertsForTrainDialogFragment();

		// Supply the train number and line as arguments.
		Bundle args = new Bundle();
		args.putString("line_short", line_short);
		args.putInt("train_no", train_no);
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = (LinearLayout) inflater.inflate(
				R.layout.alerts_for_train_dialog, container, false);

		// We need to prepare for the possibility that we need to call the
		// alertManager. Since we're using the app context, we can guarantee
		// that alertManager will still exist when we call it.
		UpdateUi updateUiWhenDone = new UpdateUi(line_short, train_no);

		getDialog().setTitle("Alerts for train #" + train_no);

		// Update our train's alerts if necessary.
		if (MetraRail.alertManager == null) {
			MetraRail.alertManager = new AlertManager(getActivity()
					.getApplicationContext());
			MetraRail.alertManager.registerUpdateCompleteCallback(updateUiWhenDone);
		} else {
			updateUiWhenDone.onFinish();
		}

		Button button = (Button) rootView
			      .findViewById(R.id.alerts_for_train_dialog_dismiss);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The keys must match those written in newInstance; a missing train_no reads back as 0.
		train_no = getArguments().getInt("train_no");
		line_short = getArguments().getString("line_short");
	}

	/**
	 * Fills rootView with one TextView per alert, using its own copies of the line and train
	 * number taken when onCreateView ran.
	 */
	private class UpdateUi implements IFinishable {
		private String line_short;
		private int train_no;

		public UpdateUi(String line_short, int train_no) {
			this.line_short = line_short;
			this.train_no = train_no;
		}

		@Override
		public void onFinish() {
			DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
			ArrayList<Alert> alerts = MetraRail.alertManager
					.getAlertsForTrain(line_short, train_no);
			for (Alert alert : alerts) {
				TextView alert_text = new TextView(getActivity());
				// Web URLs in the alert text become tappable links, and each line is prefixed with
				// the alert time in the device's short time format.
				alert_text.setAutoLinkMask(Linkify.WEB_URLS);
				alert_text.setText(df.format(alert.alert_date) + ": "
						+ alert.alert_text);
				alert_text.setTextColor(Color.WHITE);
				alert_text.setPadding(10, 10, 10, 10);
				alert_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				
				// Inserting at index 0 puts each alert above the views already in the layout and
				// reverses the list order: alerts [A, B] end up as B, A, followed by the inflated
				// layout's own children.
				rootView.addView(alert_text, 0);
			}
		}
	}
}
