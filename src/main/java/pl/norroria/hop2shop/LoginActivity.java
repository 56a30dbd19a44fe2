/*
 * Login screen offering email and password login, Facebook login and a password reminder. On start
 * it reuses credentials saved by an earlier successful email login and logs in at once. Each path
 * sends an API method through an ApiAsyncTask whose onPostExecute checks the response with the
 * base class. On success the login method, server timings and session id go into the application
 * object and the main screen opens. Facebook results arrive through onActivityResult, which must
 * pass them on to the active session.
 */
package pl.norroria.hop2shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.Authenticate;
import pl.norroria.hop2shop.api.methods.AuthenticateFacebook;
import pl.norroria.hop2shop.api.methods.SendPassword;
import pl.norroria.hop2shop.api.responseobjects.LoginResponse;
import pl.norroria.hop2shop.fragments.dialogs.InputFragment;
import pl.norroria.hop2shop.views.EditTextFormView;
import pl.norroria.lib.Debug;
import pl.norroria.lib.StaticTools;

public class LoginActivity extends BaseActivity implements View.OnClickListener
{
	private EditTextFormView emailInput;

	private EditTextFormView pwdInput;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_login);

		connectUIReferences();
		connectListeners();

		// if we have saved user data, perform login
		Authenticate login = app.getSavedLoginData();
		// Saved data exists only after an earlier successful email login, since only doLogin
		// stores it.
		if (login != null)
		{
			doLogin(login);
		}
	}

	private void connectUIReferences()
	{
		emailInput = (EditTextFormView) findViewById(R.id.log_email);
		pwdInput = (EditTextFormView) findViewById(R.id.log_pwd);
	}

	private void connectListeners()
	{
		findViewById(R.id.log_btn_fb).setOnClickListener(this);
		findViewById(R.id.log_btn_login).setOnClickListener(this);
		findViewById(R.id.log_forgot_pwd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Clicks on other views fall through the switch and do nothing.
		switch (v.getId())
		{
		case R.id.log_btn_fb:
			loginWithFb();
			break;
		case R.id.log_btn_login:
			login();
			break;
		case R.id.log_forgot_pwd:
			forgotPassword();
			break;
		}
	}

	// //////////////////////////////////////////////////////////
	private void loginWithFb()
	{
		// callback after Facebook Login
		Session.openActiveSession(this, true, new Session.StatusCallback() {
			@Override
			public void call(final Session session, SessionState state, Exception exception)
			{
				// A toast is shown, but the session state is still checked below, so an opened
				// session carries on.
				if (exception != null)
				{
					Debug.debug("exception: " + exception);
					Toast.makeText(LoginActivity.this, R.string.error_unknown, Toast.LENGTH_SHORT).show();
				}
				if (session.isOpened())
				{
					// make request to the /me API
					Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
						// callback after Graph API request with user object
						@Override
						public void onCompleted(GraphUser user, Response response)
						{
							// A null user, e.g. from a failed request, ends the flow without a
							// message.
							if (user != null)
							{
								Debug.debug("Hello " + user.getId() + " " + user.getFirstName());
								// The server login uses the Facebook user id and the session's
								// access token.
								final AuthenticateFacebook login = new AuthenticateFacebook(user.getId(),
										session.getAccessToken());
								// send to server
								ApiAsyncTask task = new ApiAsyncTask(app) {
									protected void onPostExecute(GenericResponse result)
									{
										// Facebook logins are not written to preferences, so they
										// are not repeated on the next start.
										if (!checkResponseForErrors(result))
										{
											// store data
											LoginResponse loginResponse = (LoginResponse) result;
											app.setLoginData(login, loginResponse.getSamplingTime(),
													loginResponse.getPauseNoSignalTime());
											app.setSessionId(loginResponse.getSessionId());
											// open main activity
											Intent i = new Intent(LoginActivity.this, MainActivity.class);
											// If the main screen is already in the task, the
											// screens above it are closed instead of a new copy
											// being stacked.
											i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(i);
										}
									}
								};
								ApiAsyncTask.execute(task, new ApiMethod[] { login });

							}
						}
					});
				}
			}
		});
	}

	private void login()
	{
		// Fields are not validated here; the server's response decides.
		String email = emailInput.getText().toString();
		String pwd = pwdInput.getText().toString();
		final Authenticate login = new Authenticate(email, pwd);
		doLogin(login);
	}

	private void doLogin(final Authenticate login)
	{
		ApiAsyncTask task = new ApiAsyncTask(app) {
			@Override
			protected void onPostExecute(GenericResponse result)
			{
				hideLoadingDialog();
				if (checkResponseForErrors(result))
				{
					// A failed login, including an automatic one, clears saved credentials so the
					// next start does not retry them.
					app.storeLoginData(false, null, null);
				} else
				{
					// store session id
					LoginResponse loginResponse = (LoginResponse) result;
					app.setLoginData(login, loginResponse.getSamplingTime(), loginResponse.getPauseNoSignalTime());
					app.setSessionId(loginResponse.getSessionId());
					// open main activity
					app.storeLoginData(true, login.getEmail(), login.getPassword());
					Intent i = new Intent(LoginActivity.this, MainActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);
				}
			}
		};
		ApiAsyncTask.execute(task, new ApiMethod[] { login });
		// Shown after the task starts; onPostExecute hides it by tag when the response arrives.
		showLoadingDialog(R.string.misc_logging);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passing the result on lets the Facebook session finish opening and run the status
		// callback.
		Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}

	// ///////////////////////////////////////////////
	// forgot password

	private void forgotPassword()
	{
		// show dialog and pass email address to new password fragment
		final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.addToBackStack(null);
		InputFragment inputFragment = InputFragment.getInstance(getString(R.string.give_password));
		inputFragment.show(ft, "inputdialog");
	}

	// called from InputFragment
	public void remindPwd(String email)
	{
		// An invalid address gets an info dialog and no request is sent.
		if (!StaticTools.validateEmail(email))
		{
			showInfoDialog(getString(R.string.reg_wrong_email));
		} else
		{
			// send email to API
			ApiAsyncTask task = new ApiAsyncTask(app) {
				@Override
				protected void onPostExecute(GenericResponse result)
				{
					hideLoadingDialog();
					if (!checkResponseForErrors(result))
					{
						showInfoDialog(getString(R.string.password_will_be_send));
					}
				}
			};
			// SendPassword needs only the address; success is reported by a dialog.
			ApiAsyncTask.execute(task, new ApiMethod[] { new SendPassword(email) });
			showLoadingDialog(R.string.misc_sending);
		}
	}
}
