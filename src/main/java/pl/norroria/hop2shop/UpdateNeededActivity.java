/*
 * Shows the update layout and, when its market button is tapped, opens the store entry for this
 * app's own package.
 */
package pl.norroria.hop2shop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Says that a newer version is required and opens its store page. It does not extend BaseActivity,
 * because BaseActivity.onResume checks the version again and would start this screen once more.
 */
public class UpdateNeededActivity extends Activity implements View.OnClickListener
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_needed_layout);
		// Only this view uses the activity as its listener, so onClick does not check which view
		// was tapped.
		findViewById(R.id.update_needed_market).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
	}

}
