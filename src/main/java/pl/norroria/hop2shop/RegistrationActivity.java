/*
 * Runs a three-step sign-up wizard inside one activity: a start screen, an account screen (email,
 * password, name) and a screen with phone and city. Each step swaps the layout with
 * setContentView, and screenIndex tracks the current step. accountData collects values across
 * steps, and saveScreenData copies the current screen into it before every move, so going back
 * restores what was typed. A Facebook path fills accountData from the Graph user and reopens the
 * account screen without a password field. A coarse location fix requested at creation preselects
 * the city once the city list arrives, and the last Next sends accountData as the registration API
 * call, stores the returned session id and opens MainActivity.
 */
package pl.norroria.hop2shop;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.AddAccountData;
import pl.norroria.hop2shop.api.methods.Authenticate;
import pl.norroria.hop2shop.api.methods.AuthenticateFacebook;
import pl.norroria.hop2shop.api.methods.GetCities;
import pl.norroria.hop2shop.api.methods.GetDistricts;
import pl.norroria.hop2shop.api.responseobjects.CitiesResponse;
import pl.norroria.hop2shop.api.responseobjects.DistrictsResponse;
import pl.norroria.hop2shop.api.responseobjects.RegisterResponse;
import pl.norroria.hop2shop.fragments.dialogs.AcceptActivityDialogFragment;
import pl.norroria.hop2shop.fragments.dialogs.RegulationsDialog;
import pl.norroria.hop2shop.views.EditTextFormView;
import pl.norroria.hop2shop.views.FormView;
import pl.norroria.hop2shop.views.SpinnerFormView;
import pl.norroria.lib.Debug;
import pl.norroria.lib.StaticTools;

/**
 * Acts as click listener for every wizard button and item listener for the city spinner. Field
 * views such as email, pwd and phone are looked up again each time their layout is set, so they
 * refer to the views of the most recently built screen.
 */
public class RegistrationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, AcceptActivityDialogFragment.OnAcceptedListener {

    /**
     * Set to true only after a Facebook Graph user has been loaded. It hides the password field,
     * skips the password check and selects the registration callback that logs in with Facebook
     * data; choosing the non-Facebook button resets it.
     */
    boolean fbRegistration;
    /**
     * Facebook access token taken in registerWithFb and later passed to AuthenticateFacebook after
     * the account is created.
     */
    private String fbSession;
    /**
     * These values double as step order, because Next and Back move by incrementing and
     * decrementing screenIndex, so they must stay consecutive from 0.
     */
    private static final int SCREEN_MAIN = 0;
    private static final int SCREEN_DATA = 1;
    private static final int SCREEN_2THINGS = 2;
    /**
     * Static, so a fix received by one instance of this activity is still seen by later instances;
     * it stays null until the first fix arrives.
     */
    private static Location location = null;
    private FormView name;
    private FormView email;
    private FormView phone;
    private FormView pwd;
    private SpinnerFormView citySpinner;
    private int screenIndex = SCREEN_MAIN;
    /**
     * Serves both as the data holder and as the API method sent on the last step; it is replaced
     * with a fresh instance when the non-Facebook path is chosen, dropping any earlier Facebook
     * values.
     */
    private AddAccountData accountData = new AddAccountData();
    private LocationManager mLocationManager = null;
    /**
     * Unregisters itself after the first fix, so each request stores at most one location.
     */
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(final Location loc) {
            location = loc;
            mLocationManager.removeUpdates(this);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A single coarse update is requested on the current thread's looper, so the callback runs
        // on the UI thread; onDestroy removes the listener in case no fix ever arrives.
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        mLocationManager.requestSingleUpdate(criteria, mLocationListener, Looper.myLooper());
        setMainScreen();
    }

    @Override
    protected void onDestroy() {
        // Removing the listener here stops a late fix from calling back into a destroyed activity.
        mLocationManager.removeUpdates(mLocationListener);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reg_btn_already_registered:
                login();
                break;
            case R.id.reg_btn_not_fb:
                fbRegistration = false;
                accountData = new AddAccountData();
                // Moves from the start screen to the account screen directly, without
                // saveScreenData, since the start screen has no fields.
                screenIndex++;
                setDataScreen();
                break;
            case R.id.reg_btn_back:
                onBackPressed();
                break;
            case R.id.reg_btn_next:
                onNextPressed();
                break;
            case R.id.reg_fb:
                registerWithFb();
                break;
            case R.id.reg_accept_regulations:
                showRegulations();
                break;
        }
    }

    /**
     * Any index outside the three constants leaves the current layout unchanged.
     */
    private void setScreen(int screenIndex) {
        switch (screenIndex) {
            case SCREEN_MAIN:
                setMainScreen();
                break;
            case SCREEN_DATA:
                setDataScreen();
                break;
            case SCREEN_2THINGS:
                set2ThingsScreen();
                break;
        }
    }

    private void setMainScreen() {
        setContentView(R.layout.screen_registration);
        findViewById(R.id.reg_btn_already_registered).setOnClickListener(this);
        findViewById(R.id.reg_btn_not_fb).setOnClickListener(this);
    }

    /**
     * Fields are refilled from accountData, so values come back after Back and Facebook values
     * show after the Graph request.
     */
    private void setDataScreen() {
        setContentView(R.layout.screen_registration_data);
        findViewById(R.id.reg_btn_back).setOnClickListener(this);
        findViewById(R.id.reg_btn_next).setOnClickListener(this);
        findViewById(R.id.reg_fb).setOnClickListener(this);
        findViewById(R.id.reg_accept_regulations).setOnClickListener(this);
        email = (FormView) findViewById(R.id.reg_data_field_email);
        email.setText(accountData.getEmail());
        pwd = (FormView) findViewById(R.id.reg_data_field_pwd);
        pwd.setText(accountData.getPassword());
        name = (FormView) findViewById(R.id.reg_data_field_name);
        name.setText(accountData.getName());
        ((EditTextFormView) email).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int atPos = email.getText().indexOf('@');
                if (atPos == -1) {
                    atPos = email.getText().length();
                }
                name.setText(email.getText().substring(0, atPos));
            }
        });
        // On the Facebook path the password field, the Facebook button and the reg_other view are
        // hidden.
        if (fbRegistration) {
            pwd.setVisibility(View.GONE);
            findViewById(R.id.reg_fb).setVisibility(View.GONE);
            findViewById(R.id.reg_other).setVisibility(View.GONE);
        }
    }

    private void set2ThingsScreen() {
        setContentView(R.layout.screen_registration_2things);
        findViewById(R.id.reg_btn_back).setOnClickListener(this);
        findViewById(R.id.reg_btn_next).setOnClickListener(this);
        phone = (FormView) findViewById(R.id.reg_2things_field_phone);
        citySpinner = (SpinnerFormView) findViewById(R.id.reg_edit_city);

        // The spinner stays disabled until the city list has loaded; the loading dialog is shown
        // after the request starts and is hidden in onPostExecute.
        citySpinner.setEnabled(false);

        ApiAsyncTask task = new ApiAsyncTask(app) {
            @Override
            protected void onPostExecute(GenericResponse result) {
                hideLoadingDialog();
                if (!checkResponseForErrors(result)) {
                    final CitiesResponse citiesResponse = (CitiesResponse) result;
                    citySpinner.setAdapter(new ArrayAdapter<CitiesResponse.City>(
                            RegistrationActivity.this,
                            android.R.layout.simple_spinner_item,
                            citiesResponse.getCitiesWithDumb(getString(R.string.reg_choose_city))));
                    citySpinner.setEnabled(true);
                    citySpinner.setOnItemSelectedListener(RegistrationActivity.this);

                    // The locality is requested in Polish, at most one address, and compared by
                    // exact string equality with each city name.
                    if (location != null) {
                        Geocoder geocoder;

                        geocoder = new Geocoder(getApplicationContext(), new Locale("pl"));
                        try {
                            List<Address> addresses;
                            addresses = geocoder.getFromLocation(location.getLatitude(),
                                    location.getLongitude(), 1);

                            if (addresses != null && !addresses.isEmpty()) {
                                Address returnedAddress = addresses.get(0);
                                // The loop does not stop at the first hit, so every matching city
                                // sets the selection and starts its own districts request.
                                for (int n = 0; n < citiesResponse.getCities().size(); n++) {
                                    if (citiesResponse.getCities().get(n).getName().equals(returnedAddress.getLocality())) {
                                        // index 0 of the spinner is the "choose city" placeholder
                                        citySpinner.setSelection(n + 1);
                                        ApiAsyncTask task = new ApiAsyncTask(RegistrationActivity.this.app) {
                                            @Override
                                            protected void onPostExecute(GenericResponse result) {
                                                hideLoadingDialog();
                                                if (!checkResponseForErrors(result)) {
                                                    DistrictsResponse districtsResponse = (DistrictsResponse) result;
                                                    // The district comes from the first entry of the
                                                    // districts response and is written straight into
                                                    // accountData, not through the spinner.
                                                    accountData.setDistrict(districtsResponse.getCities().get(0).getId());
                                                }
                                            }
                                        };
                                        ApiAsyncTask.execute(task, new ApiMethod[]{new GetDistricts(citiesResponse.getCities().get(n).getId())});
                                    }
                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        };
        ApiAsyncTask.execute(task, new ApiMethod[]{new GetCities()});
        showLoadingDialog(R.string.misc_loading);
    }

    /**
     * Only the account and phone/city screens write data; on the start screen nothing is saved.
     */
    private void saveScreenData() {
        switch (screenIndex) {
            case SCREEN_2THINGS:
                // These fixed values replace any date of birth and sex set earlier, including the
                // ones from Facebook; the phone is stored only when the field is not empty.
                accountData.setDateOfBirth("1995-01-01");
                accountData.setSex(AddAccountData.Sex.WOMAN);
                if (!phone.getText().equals("")) {
                    accountData.setPhoneNumber(phone.getText());
                }
                break;
            case SCREEN_DATA:
                accountData.setName(name.getText());
                // The last name is always set to "-" here, replacing a Facebook last name. The
                // password is read even when its field is hidden.
                accountData.setLastName("-");
                accountData.setEmail(email.getText());
                accountData.setPassword(pwd.getText());
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Saving before the decrement keeps what was typed on this step for when the user returns;
        // on the start screen the default Back behaviour runs.
        if (screenIndex > SCREEN_MAIN) {
            saveScreenData();
            setScreen(--screenIndex);
        } else {
            super.onBackPressed();
        }
    }

    public void onNextPressed() {
        // Validation runs only on the account screen, in this order: empty email, email format,
        // then password, which is skipped on the Facebook path.
        if (screenIndex == SCREEN_DATA) {
            if ("".equals(email.getText())) {
                showInfoDialog(getString(R.string.reg_no_email));
                return;
            }
            if (!StaticTools.validateEmail(email.getText())) {
                showInfoDialog(getString(R.string.reg_wrong_email));
                return;
            }
            if (!fbRegistration) {
                String error = checkPassword();
                if (error != null) {
                    showInfoDialog(error);
                    return;
                }
            }
        }
        if (screenIndex == SCREEN_2THINGS) {
        }
        // Before the last step the data is saved and the next screen shown; on the last step the
        // saved accountData itself is executed as the registration request.
        if (screenIndex < SCREEN_2THINGS) {
            saveScreenData();
            setScreen(++screenIndex);
            return;
        } else {
            saveScreenData();
            // The Facebook path stores the session id and Facebook login data but does not call
            // storeLoginData; the email path below also saves email and password through
            // storeLoginData(true, ...).
            if (fbRegistration) {
                ApiAsyncTask task = new ApiAsyncTask(app) {
                    @Override
                    protected void onPostExecute(GenericResponse result) {
                        hideLoadingDialog();
                        if (!checkResponseForErrors(result)) {
                            RegisterResponse registerResponse = (RegisterResponse) result;
                            /* zalogowanie i przekierownie */
                            RegistrationActivity.this.app.setSessionId(registerResponse.getSessionId());
                            // accountData.getPassword() here holds whatever the account screen
                            // held in its hidden password field.
                            RegistrationActivity.this.app.setLoginData(new AuthenticateFacebook(accountData.getPassword(), fbSession));
                            start();
                        }
                    }
                };
                ApiAsyncTask.execute(task, new ApiMethod[]{accountData});
                showLoadingDialog(R.string.misc_registering);

            } else {
                ApiAsyncTask task = new ApiAsyncTask(app) {
                    @Override
                    protected void onPostExecute(GenericResponse result) {
                        hideLoadingDialog();
                        if (!checkResponseForErrors(result)) {
                            RegisterResponse registerResponse = (RegisterResponse) result;
                            /* zalogowanie i przekierownie */
                            RegistrationActivity.this.app.setLoginData(new Authenticate(accountData.getEmail(), accountData.getPassword()));
                            RegistrationActivity.this.app.setSessionId(registerResponse.getSessionId());
                            RegistrationActivity.this.app.storeLoginData(true, accountData.getEmail(), accountData.getPassword());
                            start();
                        }
                    }
                };
                ApiAsyncTask.execute(task, new ApiMethod[]{accountData});
                showLoadingDialog(R.string.misc_registering);
            }
        }
    }

    private void registerWithFb() {
        // Passing true lets the Facebook login UI open. The callback can run on every session
        // state change, and each time the session is open it issues a new Graph request.
        Session.openActiveSession(this, true, new Session.StatusCallback() {
            @Override
            public void call(final Session session, SessionState state, Exception exception) {
                Debug.debug("SessionState: " + state);
                if (exception != null) {
                    Debug.debug("exception: " + exception);
                    // An exception only shows a toast; the session state is still checked below.
                    Toast.makeText(RegistrationActivity.this, R.string.error_unknown, Toast.LENGTH_SHORT).show();
                }
                if (session.isOpened()) {
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(final GraphUser user, Response response) {
                            if (user != null) {
                                Debug.debug("fb user " + user);
                                accountData.setFbid(user.getId());
                                accountData.setName(user.getFirstName());
                                accountData.setLastName(user.getLastName());
                                // Email and gender are read from the raw Graph map, so missing
                                // keys give null; a missing gender defaults to MAN.
                                Object emailObject = user.asMap().get("email");
                                if (emailObject != null) {
                                    accountData.setEmail(emailObject.toString());
                                }
                                accountData.setDateOfBirth(user.getBirthday());
                                accountData.setPhoneNumber("");
                                Object genderObject = user.asMap().get("gender");
                                if (genderObject != null) {
                                    accountData.setSex(AddAccountData.Sex.fromString(genderObject.toString()));
                                } else {
                                    accountData.setSex(AddAccountData.Sex.MAN);
                                }
                                fbSession = session.getAccessToken();
                                fbRegistration = true;
                                // The Facebook button exists only on the account screen, so
                                // screenIndex is already SCREEN_DATA and only the layout is
                                // rebuilt.
                                setDataScreen();
                            }
                        }
                    });
                }
            }
        });

    }

    private void login() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }

    private void start() {
        Intent i = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes activities above an existing MainActivity instead of stacking another
        // one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    /**
     * Returns an error message or null: an empty password gives reg_data_no_pwd, fewer than 6
     * characters gives reg_pwd_to_short; for example "abc12" (5) fails and "abc123" passes.
     */
    private String checkPassword() {
        return "".equals(pwd.getText()) ? getString(R.string.reg_data_no_pwd)
                : pwd.getText().length() < 6 ? getString(R.string.reg_pwd_to_short) : null;
    }

    /**
     * Left empty, so picking a city by hand does not change accountData; only the geocoder match
     * sets a district.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Sets sex to MAN when the spinner reports no selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        accountData.setSex(AddAccountData.Sex.MAN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the active Facebook session so a login started in registerWithFb
        // can finish.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    private void showRegulations() {
        // The regulations dialog is shown in a transaction added to the back stack, under the tag
        // "RegulationsDialog".
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.addToBackStack(null);
        RegulationsDialog.getInstance().show(ft, "RegulationsDialog");
    }

    /**
     * The acceptance result is ignored here.
     */
    @Override
    public void onComplete(boolean accepted) {

    }
}
