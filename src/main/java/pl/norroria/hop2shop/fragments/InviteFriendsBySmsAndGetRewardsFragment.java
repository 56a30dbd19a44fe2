/*
 * Shows an invite-and-rewards screen whose title, text and points come from an InvitationScreen
 * API call. onCreateView inflates the layout and wires the views and click handlers, then onStart
 * runs an ApiAsyncTask whose result fills those views and is kept in response. Clicks go back,
 * open the link text as a URI, or, once response has arrived, push an SMS invite fragment built
 * from response.getSms().
 */
package pl.norroria.hop2shop.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.InvitationScreen;
import pl.norroria.hop2shop.api.responseobjects.InvitationScreenResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.hop2shop.fragments.notused.InviteFriendsBySmsFragment;
import pl.norroria.hop2shop.views.DoubleTextViewVertical;

public class InviteFriendsBySmsAndGetRewardsFragment extends H2SFragment implements View.OnClickListener {

    /**
     * Last successful InvitationScreen result; null until the first fetch succeeds, and the invite
     * button does nothing while it is null.
     */
    private InvitationScreenResponse response;
    private TextView title;
    private TextView text;
    private DoubleTextViewVertical points;
    private TextView link;

    /**
     * Takes no arguments because all screen data is fetched in onStart rather than passed in.
     */
    public static H2SFragment getInstance() {
        return new InviteFriendsBySmsAndGetRewardsFragment();
    }

    @Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View v = inflater.inflate( R.layout.friends_invite_and_get_rewards_layout, container, false );
        // Must run before setListeners, which attaches a listener to the link field set here.
        connectUIReferences( v );
        setListeners( v );
        setData();
        return v;
    }

    private void connectUIReferences( View v ) {
        title = ( TextView ) v.findViewById( R.id.friends_invite_title );
        text = ( TextView ) v.findViewById( R.id.friends_invite_text );
        points = ( DoubleTextViewVertical ) v.findViewById( R.id.friends_invite_points );
        link = ( TextView ) v.findViewById( R.id.friends_invite_link );
    }

    private void setListeners( View v ) {
        ( v.findViewById( R.id.friends_invite_button ) ).setOnClickListener( this );
        ( v.findViewById( R.id.friends_back ) ).setOnClickListener( this );
        link.setOnClickListener( this );
    }

    private void setData() {
    }

    /**
     * The fetch runs on every start, so coming back to this screen reloads its data; the task is
     * registered with addAsyncTask and unregisters itself when it finishes.
     */
    @Override public void onStart() {
        super.onStart();
        ApiAsyncTask task = new ApiAsyncTask( app ) {
            @Override protected void onPostExecute( GenericResponse result ) {
                removeAsyncTask( this );
                // On an error result the views keep what they showed before and response is not
                // replaced.
                if ( checkResponseForErrors( result ) ) return;
                response = ( InvitationScreenResponse ) result;

                title.setText( response.getTitle() );
                text.setText( response.getText() );
                // The points value is turned into text by string concatenation, e.g. 150 becomes
                // "150".
                points.getFirst().setText( "" + response.getPoints() );
            }
        };
        addAsyncTask( task );
        ApiAsyncTask.execute( task, new InvitationScreen() );
    }

    @Override public void onClick( View v ) {
        switch( v.getId() ){
            case R.id.friends_back:
                getActivity().onBackPressed();
                break;
            case R.id.friends_invite_link:
                // Opens whatever text the link view currently shows, parsed as a URI, with a view
                // intent.
                startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( link.getText().toString() ) ) );
                break;
            case R.id.friends_invite_button:
                // Casts the host activity to MainActivity to push the SMS invite screen with the
                // SMS content from the fetched response.
                if( response != null ) ( (MainActivity) getActivity() ).addFragment( InviteFriendsBySmsFragment.getInstance( response.getSms() ) );
                break;
        }
    }
}
