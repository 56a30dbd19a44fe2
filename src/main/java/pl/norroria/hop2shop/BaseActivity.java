/*
 * Common base for the app's screens: it caches the application object, turns API responses into
 * error dialogs, converts objects to and from JSON with the application's shared mapper, and shows
 * or hides fragment dialogs. Each time a screen resumes it starts a background version check, and
 * when the server reports a higher version code than the installed one, the screen opens the
 * update screen and finishes itself. The other lifecycle callbacks only log and delegate to the
 * superclass.
 */
package pl.norroria.hop2shop;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.fragments.dialogs.InfoFragment;
import pl.norroria.hop2shop.fragments.dialogs.LoadingFragment;
import pl.norroria.lib.Debug;
import pl.norroria.lib.H2SDialog;

public abstract class BaseActivity extends FragmentActivity
{
	/**
	 * Assigned in onCreate, so subclasses can use it only after calling super.onCreate.
	 */
	protected H2SApp app;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		// init globals
		app = (H2SApp) getApplication();
		super.onCreate(savedInstanceState);
	}

	public boolean checkResponseForErrors(GenericResponse response)
	{
		return checkResponseForErrors(response, true);
	}

	/**
	 * Returns true when the response is null or its result is not OK, and false only for an OK
	 * response. The dialog appears only when showDialog is set. An exception thrown while building
	 * or showing the dialog is swallowed and still yields true.
	 */
	public boolean checkResponseForErrors(GenericResponse response, boolean showDialog)
	{
		try
		{
			if (response == null)
			{
				if (showDialog)
				{
					String message = getString(R.string.error_null);
					showInfoDialog(message);
				}
			} else if (!GenericResponse.ResultEnum.OK.equals(response.getResult()))
			{
				if (showDialog)
				{
					String message = getErrorMessage(response.getErrorCode());
					showInfoDialog(message);
				}
			} else
			{
				return false;
			}
		} catch (Exception e)
		{
		}
		return true;
	}

	private String getErrorMessage(String errorCode)
	{
		// Looks up a string resource named "error" plus the code, e.g. code 12 maps to error12. A
		// missing resource gives id 0, which falls back to the unknown-error text.
		int resId = getResources().getIdentifier("error" + errorCode, "string", getPackageName());
		return resId == 0 ? getString(R.string.error_unknown) : getString(resId);
	}

	/**
	 * Returns null after printing the stack trace if serialization fails.
	 */
	public String objToStr(Object o)
	{
		String json = null;
		try
		{
			json = app.getMapper().writeValueAsString(o);
		} catch (JsonProcessingException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Returns null on any parse, mapping or IO failure, so callers must check for null.
	 */
	public <T> T strToObj(String json, Class<T> classType)
	{
		try
		{
			return app.getMapper().readValue(json, classType);
		} catch (JsonParseException e)
		{
			e.printStackTrace();
		} catch (JsonMappingException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	// //////////////////////////////////////////////
	// utility methods

	protected void showLoadingDialog(int msg)
	{
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// Putting the dialog on the back stack lets the back button remove it.
		ft.addToBackStack(null);
		LoadingFragment newFragment = LoadingFragment.getInstance(msg);
		newFragment.show(ft, "loadingdialog");
	}

	protected void showInfoDialog(String msg)
	{
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.addToBackStack(null);
		InfoFragment newFragment = InfoFragment.getInstance(msg);
		newFragment.show(ft, "infodialog");
	}

	protected void hideLoadingDialog()
	{
		// Uses the same tag as showLoadingDialog; if no loading dialog is shown, nothing happens.
		Fragment prev = getSupportFragmentManager().findFragmentByTag("loadingdialog");
		if (prev != null)
		{
			DialogFragment df = (DialogFragment) prev;
			df.dismiss();
		}
	}

	public void showH2SDialog(int positiveButtonTextID, int negativeButtonTextID, int contentTextId,
			H2SFragment fragment)
	{
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.addToBackStack(null);
		DialogFragment newFragment = H2SDialog.getInstance(positiveButtonTextID, negativeButtonTextID,
				contentTextId);
		// The given fragment becomes the dialog's target under the GPS request code, whatever
		// texts are passed.
		newFragment.setTargetFragment(fragment, H2SFragment.GPS_DIALOG_REQUEST_CODE);
		newFragment.show(ft, "h2sdialog");
	}

	// //////////////////////////////////////////////////
	protected void onPause()
	{
		Debug.debug("BaseActivity: onPause");
		super.onPause();
	}

	protected void onStop()
	{
		Debug.debug("BaseActivity: onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		Debug.debug("BaseActivity: onDestroy");
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		Debug.debug("BaseActivity: onSaveInstanceState");
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestart()
	{
		Debug.debug("BaseActivity: onRestart");
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		Debug.debug("BaseActivity: onResume");
		// The version check runs on every resume, so returning to any screen can redirect to the
		// update screen.
		super.onResume();
		// check version
		checkVersion();
	}

	@Override
	protected void onResumeFragments()
	{
		Debug.debug("BaseActivity: onResumeFragments");
		super.onResumeFragments();
	}

	protected void updateNeeded()
	{
		startActivity(new Intent(this, UpdateNeededActivity.class));
		// Finishing this screen keeps back navigation from returning to it.
		finish();
	}

	private void checkVersion()
	{
		// The URL comes from a string resource and is the task's only parameter.
		new VersionChecker().execute(getString(R.string.version_check_url));
	}

	private class VersionChecker extends AsyncTask<String, Void, Boolean>
	{

		@Override
		protected Boolean doInBackground(String... urls)
		{

			// Bodies of all given URLs are concatenated without their line breaks; with one URL
			// this is just its body.
			String response = "";
			for (String url : urls)
			{
				DefaultHttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				try
				{
					HttpResponse httpResponse = client.execute(httpGet);
					InputStream content = httpResponse.getEntity().getContent();

					BufferedReader buffer = new BufferedReader(new InputStreamReader(content));
					String s = "";
					while ((s = buffer.readLine()) != null)
					{
						response += s;
					}

				} catch (Exception e)
				{
					e.printStackTrace();
				} finally
				{
					// Runs in finally, so connections are released even after a failed request.
					client.getConnectionManager().shutdown();
				}
			}
			Debug.debug("Server version: " + response);
			int versionCodeServer;
			try
			{
				// An empty or non-numeric body, such as after a failed request, makes parseInt
				// throw, and the app then counts as up to date.
				versionCodeServer = Integer.parseInt(response);
			} catch (Exception e)
			{
				return true;// on error treat the installed version as up to date
			}
			try
			{
				PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
				int versionCode = pInfo.versionCode;
				// An installed 12 against a server 13 returns false and triggers the update; equal
				// or higher returns true.
				return versionCode >= versionCodeServer;
			} catch (PackageManager.NameNotFoundException e)
			{
				return true;// on error treat the installed version as up to date
			}
		}

		/**
		 * Runs on the main thread after the check, so starting another activity here is allowed.
		 */
		protected void onPostExecute(Boolean result)
		{
			if (!result)
			{
				updateNeeded();
			}
		}

	}

}
