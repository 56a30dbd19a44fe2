/*
 * Shows the player's profile for editing and saves it back through the API. onStart chains three
 * requests, account data, then the city list, then the districts of the stored city, each started
 * from the success handler of the one before. Only the last handler enables the next button, so
 * saving cannot start until all three have succeeded. The spinner listener fetches districts again
 * when the user picks another city, and it records the chosen district. The accountData request
 * object is shared: the load fills the phone, district selection fills the district, and saveData
 * fills the rest before sending it.
 */
package pl.norroria.hop2shop.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.AddAccountData;
import pl.norroria.hop2shop.api.methods.GetAccountData;
import pl.norroria.hop2shop.api.methods.GetCities;
import pl.norroria.hop2shop.api.methods.GetDistricts;
import pl.norroria.hop2shop.api.methods.UpdateAccountData;
import pl.norroria.hop2shop.api.responseobjects.AccountData;
import pl.norroria.hop2shop.api.responseobjects.CitiesResponse;
import pl.norroria.hop2shop.api.responseobjects.DistrictsResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.views.FormView;
import pl.norroria.hop2shop.views.SpinnerFormView;

public class EditProfileFragment extends H2SFragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    /**
     * Birth dates use this pattern both ways: onStart parses them from the account data and
     * saveData formats them into the update request.
     */
    private static final SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");

    private FormView name;
    private FormView lastName;
    private Button nextButton;
    private FormView phone;
    private RadioGroup sexRadioGroup;
    private RadioGroup ageRadioGroup;
    private CheckBox privacyPermission;
    private CheckBox adsPermission;

    /**
     * Cleared before the city listener is attached. The first selection callback that reaches the
     * listener only sets it and fetches nothing; every later one fetches districts for the chosen
     * city.
     */
    private boolean citiSetForTheFirstTime;

    private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
    private SpinnerFormView citySpinner;
    private SpinnerFormView districtSpinner;

    public static H2SFragment getInstance() {
        return new EditProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.screen_registration_edit, container, false);
        connectUIReferences(v);
        setListeners(v);
        // Stays disabled until the load chain in onStart reaches the end of the district step; an
        // error at any step leaves it off.
        nextButton.setEnabled(false);
        return v;
    }

    private void connectUIReferences(View v) {
        name = (FormView) v.findViewById(R.id.reg_edit_field_name);
        lastName = (FormView) v.findViewById(R.id.reg_edit_field_lastname);
        nextButton = (Button) v.findViewById(R.id.reg_btn_next);
        phone = (FormView) v.findViewById(R.id.reg_edit_field_phone);
        sexRadioGroup = (RadioGroup) v.findViewById(R.id.form_sex);
        ageRadioGroup = (RadioGroup) v.findViewById(R.id.form_age);
        privacyPermission = (CheckBox) v.findViewById(R.id.reg_edit_field_permission);
        adsPermission = (CheckBox) v.findViewById(R.id.reg_edit_field_ads);
        citySpinner = (SpinnerFormView) v.findViewById(R.id.reg_edit_city);
        districtSpinner = (SpinnerFormView) v.findViewById(R.id.reg_edit_district);

    }

    private void setListeners(View v) {
        v.findViewById(R.id.reg_btn_back).setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        ApiAsyncTask task = new ApiAsyncTask(app) {

            @Override
            protected void onPostExecute(GenericResponse result) {
                // Each task is registered with addAsyncTask before it runs and is unregistered
                // first thing here, whatever the outcome.
                removeAsyncTask(this);
                if (checkResponseForErrors(result))
                    return;

                AccountData.Player playerAccountData = ((AccountData) result).getPlayer();

                // A last name of "-" is shown as an empty field, so the user must type a real one
                // before saveData accepts the form.
                if (playerAccountData.getLastName().equals("-"))
                    lastName.setText("");
                else
                    lastName.setText(playerAccountData.getLastName());
                name.setText(playerAccountData.getName());
                AddAccountData.Sex sex = playerAccountData.getSex();
                // The phone from the server is copied into the request at once, so it stays in the
                // save when the phone field is left empty.
                accountData.setPhone(playerAccountData.getPhone());
                // With no stored sex nothing is checked; any value other than MAN checks the
                // female button.
                if (sex != null) {

                    switch (sex) {
                        case MAN:
                            sexRadioGroup.check(R.id.male);
                            break;

                        default:
                            sexRadioGroup.check(R.id.female);
                            break;
                    }
                }

                // Picks the age bracket by adding years to the birth date and comparing with now:
                // under 20 is young, 20 to 31 middle, 32 to 41 old, 42 and above very old. For a
                // player aged 25, birth plus 20 is past and birth plus 32 is future, so middle is
                // checked. saveData writes back 19, 27, 36 or 45 years ago, and these land in the
                // same brackets when read again.
                Calendar calendar = Calendar.getInstance();
                try {
                    calendar.setTime(SDF.parse(playerAccountData.getBirthDate()));
                    calendar.add(Calendar.YEAR, 20);

                    if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                        ageRadioGroup.check(R.id.young);
                    } else {
                        calendar.add(Calendar.YEAR, 12);

                        if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                            ageRadioGroup.check(R.id.middle);
                        } else {
                            calendar.add(Calendar.YEAR, 10);

                            if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                                ageRadioGroup.check(R.id.old);
                            } else {
                                ageRadioGroup.check(R.id.very_old);
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // A phone starting with "999" is shown as an empty field; the stored value already
                // sits in accountData.
                if (playerAccountData.getPhone().startsWith("999"))
                    phone.setText("");
                else
                    phone.setText(playerAccountData.getPhone());
                privacyPermission.setChecked(playerAccountData.isShareLikes());
                adsPermission.setChecked(playerAccountData.isShowAds());

                ApiAsyncTask task = new ApiAsyncTask(app) {

                    @Override
                    protected void onPostExecute(GenericResponse result) {
                        removeAsyncTask(this);
                        if (checkResponseForErrors(result))
                            return;

                        CitiesResponse r = (CitiesResponse) result;
                        ArrayList<CitiesResponse.City> cities = r.getCities();
                        // A later start finds the listener of an earlier one: the stored city is
                        // restored without it and with the flag cleared, as on the first start.
                        citySpinner.setOnItemSelectedListener(null);
                        citiSetForTheFirstTime = false;
                        citySpinner.setAdapter(new ArrayAdapter<CitiesResponse.City>(getActivity(),
                                android.R.layout.simple_spinner_item, cities));
                        // Selects the first city whose id matches the stored one; without a match
                        // the spinner keeps its default position.
                        for (int i = 0; i < cities.size(); i++) {
                            if (cities.get(i).getId() == playerAccountData.getCity()) {
                                citySpinner.setSelection(i);
                                break;
                            }
                        }

                        citySpinner.setOnItemSelectedListener(EditProfileFragment.this);

                        ApiAsyncTask task = new ApiAsyncTask(app) {

                            @Override
                            protected void onPostExecute(GenericResponse result) {
                                removeAsyncTask(this);
                                if (checkResponseForErrors(result))
                                    return;

                                DistrictsResponse r = (DistrictsResponse) result;
                                ArrayList<DistrictsResponse.District> districts = r.getCities();
                                districtSpinner.setAdapter(new ArrayAdapter<DistrictsResponse.District>(getActivity(),
                                        android.R.layout.simple_spinner_item, districts));
                                for (int i = 0; i < districts.size(); i++) {
                                    if (districts.get(i).getId() == playerAccountData.getDistrict()) {
                                        districtSpinner.setSelection(i);
                                        break;
                                    }
                                }

                                // The district listener is attached only after the stored district
                                // is restored; its callbacks copy the selected id into
                                // accountData.
                                districtSpinner.setOnItemSelectedListener(EditProfileFragment.this);
                                // Reached only when the account, city and district requests have
                                // all succeeded.
                                nextButton.setEnabled(true);
                            }
                        };
                        addAsyncTask(task);
                        // Uses the stored city id from the account data, not the spinner's current
                        // item.
                        ApiAsyncTask.execute(task, new GetDistricts(playerAccountData.getCity()));

                    }
                };
                addAsyncTask(task);
                ApiAsyncTask.execute(task, new GetCities());

            }
        };
        addAsyncTask(task);
        ApiAsyncTask.execute(task, new GetAccountData());
    }

    @Override
    public void onClick(View v) {
        // Back defers to the activity's back handling; next validates the form and saves.
        switch (v.getId()) {
            case R.id.reg_btn_back:
                getActivity().onBackPressed();
                break;
            case R.id.reg_btn_next:
                saveData();
                break;
        }
    }

    UpdateAccountData accountData = new UpdateAccountData();

    private void saveData() {

        // Checks run in order and stop at the first failure, each with its own dialog: an empty
        // name, then a name shorter than 3 characters (for example "Al", length 2), then the same
        // two checks for the last name. Nothing is sent unless all of them pass.
        if ("".equals(name.getText())) {
            showInfoDialog(getString(R.string.reg_no_name));
        } else if (name.getText().length() < 3) {
            showInfoDialog(getString(R.string.reg_name_to_short));
        } else if ("".equals(lastName.getText())) {
            showInfoDialog(getString(R.string.reg_no_last_name));
        } else if (lastName.getText().length() < 3) {
            showInfoDialog(getString(R.string.reg_last_name_to_short));
        } else {
            if (phone.getText().equals(""))
                accountData.getPhone();
            else
                accountData.setPhone(phone.getText());

            // Any state other than the female button checked, including no button checked, saves
            // MAN.
            if (sexRadioGroup.getCheckedRadioButtonId() == R.id.female) {
                accountData.setSex(AddAccountData.Sex.WOMAN);
            } else {
                accountData.setSex(AddAccountData.Sex.MAN);
            }

            accountData.setName(name.getText());
            accountData.setLastName(lastName.getText());

            // The birth date is today minus the bracket's years. With no age button checked, no
            // case matches and today's date is sent.
            Calendar calendar = Calendar.getInstance();
            switch (ageRadioGroup.getCheckedRadioButtonId()) {
                case R.id.young:
                    calendar.add(Calendar.YEAR, -19);
                    break;
                case R.id.middle:
                    calendar.add(Calendar.YEAR, -27);
                    break;
                case R.id.old:
                    calendar.add(Calendar.YEAR, -36);
                    break;
                case R.id.very_old:
                    calendar.add(Calendar.YEAR, -45);
                    break;
            }
            accountData.setDateOfBirth(SDF.format(calendar.getTime()));

            accountData.setShareLikes(privacyPermission.isChecked());
            accountData.setShowAds(adsPermission.isChecked());

            // Sends the shared accountData, so the phone and district set earlier are included;
            // success only shows a confirmation dialog.
            ApiAsyncTask task = new ApiAsyncTask(app) {

                @Override
                protected void onPostExecute(GenericResponse result) {
                    removeAsyncTask(this);
                    if (checkResponseForErrors(result))
                        return;

                    showInfoDialog(getString(R.string.reg_edit_data_saved));
                }
            };
            addAsyncTask(task);
            ApiAsyncTask.execute(task, accountData);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Both spinners share this listener, and the parent is compared with each spinner's inner
        // view to tell them apart.
        if (parent == citySpinner.getSpinner()) {
            if (!citiSetForTheFirstTime)
                citiSetForTheFirstTime = true;
            else {
                // A later city pick replaces the district list with that city's districts; the
                // district branch below then records the new selection.
                ApiAsyncTask task = new ApiAsyncTask(app) {

                    @Override
                    protected void onPostExecute(GenericResponse result) {
                        removeAsyncTask(this);
                        if (checkResponseForErrors(result))
                            return;

                        DistrictsResponse r = (DistrictsResponse) result;
                        districtSpinner.setAdapter(new ArrayAdapter<DistrictsResponse.District>(getActivity(),
                                android.R.layout.simple_spinner_item, r.getCities()));
                    }

                };
                // The city id comes from the adapter item at the chosen position, which is the
                // list set in onStart.
                long cityId = ((CitiesResponse.City) parent.getAdapter().getItem(position)).getId();
                addAsyncTask(task);
                ApiAsyncTask.execute(task, new GetDistricts(cityId));
            }
        } else if (parent == districtSpinner.getSpinner()) {
            // Only the district id goes into accountData here, and it is sent with the next save.
            long districtId = ((DistrictsResponse.District) parent.getAdapter().getItem(position))
                    .getId();
            accountData.setDistrict(districtId);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        accountData.setSex(AddAccountData.Sex.MAN);
    }

}
