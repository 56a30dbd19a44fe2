/*
 * Stand-in for the ZXing Barcode Scanner's CaptureActivity (the camera's part), which no repository
 * serves and which needs a camera. The code the camera would read is typed into a field; the button
 * returns it as the "SCAN_RESULT" extra with RESULT_OK, and back returns RESULT_CANCELED. Its views are
 * built in code, so it needs no resources of the app.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText code = new EditText(this);
		code.setHint("Code");
		code.setSingleLine(true);
		Button scan = new Button(this);
		scan.setText("OK");
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only SCAN_RESULT is returned here; ZXing's activity also sets SCAN_RESULT_FORMAT
				// and honours the caller's SCAN_MODE.
				setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code.getText().toString()));
				finish();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(code);
		layout.addView(scan);
		setContentView(layout);
	}
}
