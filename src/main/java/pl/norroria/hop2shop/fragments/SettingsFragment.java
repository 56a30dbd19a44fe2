/*
 * Shows the settings screen: it restores three checkbox preferences from the app's stored
 * settings, writes each later change back under the same keys, and shows the installed version
 * name. Taps are routed in onClick either to navigation, to external intents (email, store
 * listing, YouTube) or to server requests. Every server request follows one pattern: an
 * ApiAsyncTask is registered with addAsyncTask before it is executed and unregistered at the start
 * of its onPostExecute, before the result is handled. Account deletion takes two steps: a
 * confirmation dialog targets this fragment, and onActivityResult sends DeleteAccount only when
 * the dialog reports RESULT_OK.
 */
package pl.norroria.hop2shop.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.ApiMethod;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.DeleteAccount;
import pl.norroria.hop2shop.api.methods.GetHTML;
import pl.norroria.hop2shop.api.methods.GetYouTube;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.fragments.dialogs.AcceptDialogFragment;

public class SettingsFragment extends H2SFragment implements View.OnClickListener, CheckBox.OnCheckedChangeListener {

    /**
     * Value returned by GetYouTube, kept for the life of this fragment instance; it stays null
     * until the first non-empty reply, after which getYoutube opens the link without a new
     * request.
     */
    private String youtube;

    public static H2SFragment getInstance() {
        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.settings_layout, container, false);
        connectUIReferences(v);
        // setData runs before setListeners so that restoring the stored checkbox states does not
        // call onCheckedChanged and write the same values back.
        setData(v);
        setListeners(v);
        return v;
    }

    private void connectUIReferences(View v) {
    }

    private void setListeners(View v) {
        // The profile, buy-and-collect and logout rows use onButtonClickListener, which is not
        // declared in this class, so onClick never sees their ids.
        v.findViewById(R.id.settings_btn_close).setOnClickListener(this);
        v.findViewById(R.id.settings_profile).setOnClickListener(onButtonClickListener);
        v.findViewById(R.id.settings_buy_and_collect).setOnClickListener(onButtonClickListener);
        v.findViewById(R.id.settings_logout).setOnClickListener(onButtonClickListener);
        v.findViewById(R.id.settings_email).setOnClickListener(this);
        v.findViewById(R.id.settings_yt).setOnClickListener(this);
        v.findViewById(R.id.settings_market).setOnClickListener(this);
        v.findViewById(R.id.settings_more).setOnClickListener(this);
        v.findViewById(R.id.settings_delete_user).setOnClickListener(this);
        v.findViewById(R.id.settings_news).setOnClickListener(this);
        v.findViewById(R.id.settings_troubleshooting).setOnClickListener(this);

        ((CheckBox)v.findViewById(R.id.settings_sound)).setOnCheckedChangeListener(this);
        ((CheckBox)v.findViewById(R.id.settings_notifications)).setOnCheckedChangeListener(this);
        ((CheckBox)v.findViewById(R.id.settings_notifications_nearby)).setOnCheckedChangeListener(this);
    }

    /**
     * The setting keys read here are the same strings onCheckedChanged stores, so each box shows
     * the last stored choice.
     */
    private void setData(View v) {
        ((CheckBox)v.findViewById(R.id.settings_sound)).setChecked(app.getSetting("settings_sound"));
        ((CheckBox)v.findViewById(R.id.settings_notifications)).setChecked(app.getSetting("settings_notifications"));
        ((CheckBox)v.findViewById(R.id.settings_notifications_nearby)).setChecked(app.getSetting("settings_notifications_nearby"));

        try {
            // Flag 0 asks for no extra package details; only versionName is needed, and it is
            // inserted into the settings_version format string.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;
            ((TextView)v.findViewById(R.id.settings_version)).setText(getString(R.string.settings_version, version));
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the version view keeps whatever text the layout gives it.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.settings_btn_close:
                getActivity().onBackPressed();
                break;
            case R.id.settings_yt:
                getYoutube();
                break;
            case R.id.settings_more:
                // The More and News rows differ only in the argument given to GetHTML. Non-empty
                // HTML is pushed as an HtmlFragment through MainActivity.addFragment, which
                // requires the host activity to be MainActivity; null or empty text is handed to
                // checkResponseForErrors instead.
                ApiAsyncTask moreTask = new ApiAsyncTask<GetHTML, Void, GenericResponse>(app) {
                    @Override
                    protected void onPostExecute(GenericResponse result) {
                        removeAsyncTask(this);
                        String text = result.getJustString();
                        if(text != null && !text.equals("")) {
                            ((MainActivity)getActivity()).addFragment(HtmlFragment.getInstance(text));
                        } else {
                            checkResponseForErrors(result);
                        }
                    }
                };
                addAsyncTask(moreTask);
                ApiAsyncTask.execute(moreTask, new GetHTML("MORE"));
                break;
            case R.id.settings_news:
                ApiAsyncTask newsTask = new ApiAsyncTask<GetHTML, Void, GenericResponse>(app) {
                    @Override
                    protected void onPostExecute(GenericResponse result) {
                        removeAsyncTask(this);
                        String text = result.getJustString();
                        if(text != null && !text.equals("")) {
                            ((MainActivity)getActivity()).addFragment(HtmlFragment.getInstance(text));
                        } else {
                            checkResponseForErrors(result);
                        }
                    }
                };
                addAsyncTask(newsTask);
                ApiAsyncTask.execute(newsTask, new GetHTML("NEW"));
                break;
            case R.id.settings_troubleshooting:
                troubleshooting();
                break;
            case R.id.settings_email:
                // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto;
                // the subject is preset to the app name.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",getString(R.string.contact_email), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email_title)));
                break;
            case R.id.settings_delete_user:
                deleteUser();
                break;
            case R.id.settings_market:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A market: URI built from this app's own package name opens its store listing.
                intent.setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                startActivity(intent);
                break;

        }
    }

    /**
     * Any dialog already shown under the same tag is removed in the same transaction, so repeated
     * taps leave only one dialog; show commits the transaction, and addToBackStack records it so
     * that back navigation reverts it.
     */
    private void troubleshooting() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("troubleshoot_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        TroubleshootFragment newFragment = TroubleshootFragment.getInstance();
        // The target fragment and TROUBLESHOOT_DIALOG code route the dialog's result to
        // onActivityResult, which passes that code on to the superclass.
        newFragment.setTargetFragment(this, TROUBLESHOOT_DIALOG);
        newFragment.show(ft, "troubleshoot_dialog");
    }

    /**
     * The first tap fetches the value and opens it once the reply arrives; later taps reuse the
     * cached field. A failed or empty reply leaves the field null, so the next tap asks again.
     */
    private void getYoutube() {
        if(youtube != null) {
            showOnYoutube(youtube);
        } else {
            ApiAsyncTask task = new ApiAsyncTask<GetYouTube, Void, GenericResponse>(app) {
                @Override
                protected void onPostExecute(GenericResponse result) {
                    removeAsyncTask(this);
                    String text = result.getJustString();
                    if(text != null && !text.equals("")) {
                        youtube = text;
                        showOnYoutube(youtube);
                    } else {
                        checkResponseForErrors(result);
                    }
                }
            };
            addAsyncTask(task);
            ApiAsyncTask.execute(task, new GetYouTube());
        }
    }

    private void showOnYoutube(String text) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The fetched value is formatted into the youtube_link string resource to build the URI
        // that is viewed.
        intent.setData(Uri.parse(getString(R.string.youtube_link, text)));
        startActivity(intent);
    }

    /**
     * Same dialog pattern as troubleshooting, using a separate tag; the yes/no answer comes back
     * through onActivityResult under ACCEPT_DIALOG.
     */
    private void deleteUser() {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("accept_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = AcceptDialogFragment.getInstance(R.string.delete_user_question, R.string.misc_yes);
        newFragment.setTargetFragment(this, ACCEPT_DIALOG);
        newFragment.show(ft, "accept_dialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The account is deleted only when the confirmation dialog returns RESULT_OK; a cancel or
        // any other request code goes to the superclass.
        if(requestCode == ACCEPT_DIALOG && resultCode == Activity.RESULT_OK) {
            ApiAsyncTask task = new ApiAsyncTask<DeleteAccount, Void, GenericResponse>(app) {
                @Override
                protected void onPostExecute(GenericResponse result) {
                    removeAsyncTask(this);
                    // After a successful delete the local session is cleared, MainActivity is
                    // started again and the current activity is finished, so the user lands on a
                    // fresh start screen.
                    if(!checkResponseForErrors(result)) {
                        app.logout();
                        Intent logout = new Intent(getActivity(), MainActivity.class);
                        startActivity(logout);
                        getActivity().finish();
                    }
                }
            };
            addAsyncTask(task);
            ApiAsyncTask.execute(task, new DeleteAccount());
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The keys match those read in setData; the profile id stores under settings_hide_profile,
        // a different key from its id.
        switch (buttonView.getId()) {
            case R.id.settings_profile:
                app.storeSetting("settings_hide_profile", isChecked);
                break;
            case R.id.settings_sound:
                app.storeSetting("settings_sound", isChecked);
                break;
            case R.id.settings_notifications:
                app.storeSetting("settings_notifications", isChecked);
                break;
            case R.id.settings_notifications_nearby:
                app.storeSetting("settings_notifications_nearby", isChecked);
                break;
        }
    }
}
