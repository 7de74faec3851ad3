/*
 * Single-field edit screen that hands its text back through setResult, so a caller starts it for a
 * result. The field starts from the incoming "value" extra, and a missing extra leaves it empty.
 */
package selrodex.metrarail.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import selrodex.metrarail.R;

/**
 * Asks for one line of text. It starts with the "value" extra, and returns the entered text under
 * "value" with RESULT_OK on Done, or RESULT_CANCELED on Cancel.
 */
public class TextEntryActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text_entry);

		final EditText txtValue = (EditText) findViewById(R.id.txtValue);
		txtValue.setText(getIntent().getStringExtra("value"));

		Button btnDone = (Button) findViewById(R.id.btnDone);
		btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent result = new Intent();
				// The text is read when Done is pressed, so every edit made up to then is
				// returned.
				result.putExtra("value", txtValue.getText().toString());
				setResult(RESULT_OK, result);
				finish();
			}
		});

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No data Intent is attached, so the caller gets null data; leaving with Back also
				// gives RESULT_CANCELED, as for any activity.
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
