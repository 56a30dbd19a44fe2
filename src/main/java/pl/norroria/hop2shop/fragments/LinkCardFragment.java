/*
 * Lets the user pick a card provider from a spinner and register a card number with it, or fetch
 * their cards to go on to unlinking. onStart loads providers with GetProviders and installs them
 * in the spinner, and onItemSelected records a choice and swaps the text prompt for the provider's
 * image. linkCard sends RegisterCard with the selected provider's code and the typed number, but
 * only after a user choice on the current adapter. unlinkCards fetches the cards and hands them,
 * serialized into the clicked view's tag, to onButtonClickListener.
 */
package pl.norroria.hop2shop.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.ApiAsyncTask;
import pl.norroria.hop2shop.api.GenericResponse;
import pl.norroria.hop2shop.api.methods.FindMyCreditCards;
import pl.norroria.hop2shop.api.methods.GetProviders;
import pl.norroria.hop2shop.api.methods.RegisterCard;
import pl.norroria.hop2shop.api.responseobjects.CreditCardsResponse;
import pl.norroria.hop2shop.api.responseobjects.ProvidersResponse;
import pl.norroria.hop2shop.api.responseobjects.RegisterCardResponse;
import pl.norroria.hop2shop.fragments.base.H2SFragment;
import pl.norroria.lib.Debug;

public class LinkCardFragment extends H2SFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private ImageView cardImage;
    /**
     * Opened from code when the card row is tapped, so the row acts as its visible face.
     */
    private Spinner fakeSpinner;
    private EditText cartInput;
    /**
     * True only after a selection that was not the skipped initial one; linkCard refuses to send
     * without it.
     */
    private boolean providerChosen;
    /**
     * Swallows the one automatic selection callback the spinner fires after each adapter is set.
     */
    private boolean ignoreFirst = true;
    /**
     * Prompt shown in the card row until a provider is picked; hidden on a pick and shown again
     * when providers reload.
     */
    private View cardView;

    public static H2SFragment getInstance() {
        return new LinkCardFragment();
    }

    @Override public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        View v = inflater.inflate( R.layout.link_card_layout, container, false );
        connectUIReferences( v );
        setListeners( v );
        return v;
    }

    private void connectUIReferences( View v ) {
        fakeSpinner = ( Spinner ) v.findViewById( R.id.card_card_spinner );
        cardView = v.findViewById( R.id.card_card_text );
        cardImage = ( ImageView ) v.findViewById( R.id.card_card_image );
        cartInput = ( EditText ) v.findViewById( R.id.card_number );
    }

    private void setListeners( View v ) {
        fakeSpinner.setOnItemSelectedListener( this );

        v.findViewById( R.id.card_link ).setOnClickListener( this );
        v.findViewById( R.id.card_card ).setOnClickListener( this );
        v.findViewById( R.id.card_unlink ).setOnClickListener( this );
        v.findViewById( R.id.back ).setOnClickListener( this );

    }

    /**
     * Providers are fetched again on every start, which resets the choice as described in the task
     * below.
     */
    @Override public void onStart() {
        super.onStart();
        ApiAsyncTask task = new ApiAsyncTask( app ) {
            @Override protected void onPostExecute( GenericResponse result ) {
                removeAsyncTask( this );
                if ( checkResponseForErrors( result ) ) return;

                ProvidersResponse r = ( ProvidersResponse ) result;

                // ArrayAdapter shows each provider by its toString text in both the closed spinner
                // and the dropdown.
                ArrayAdapter< ProvidersResponse.Provider > adapter = new ArrayAdapter< ProvidersResponse.Provider >( getActivity(), R.layout.spinner_item, r.getProviders() );
                adapter.setDropDownViewResource( R.layout.spinner_item );

                // Each new adapter starts at the first provider and reports it once: that report
                // is skipped, and a provider chosen on an earlier adapter is chosen anew, so the
                // card row shows its prompt again.
                ignoreFirst = true;
                providerChosen = false;
                cardView.setVisibility( View.VISIBLE );
                cardImage.setImageDrawable( null );
                fakeSpinner.setAdapter( adapter );
            }
        };
        addAsyncTask( task );
        ApiAsyncTask.execute( task, new GetProviders() );
    }

    @Override public void onClick( View v ) {
        switch( v.getId() ) {
            case R.id.card_card:
                // Tapping the card row opens the provider dropdown as if the spinner itself had
                // been tapped.
                fakeSpinner.performClick();
                break;
            case R.id.card_unlink:
                unlinkCards( v );
                break;
            case R.id.card_link:
                linkCard( v );
                break;
            case R.id.back:
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * v is final so the task can later put the card list in its tag and pass it on as the click.
     */
    private void unlinkCards( final View v ) {
        ApiAsyncTask task = new ApiAsyncTask( app ) {
            @Override protected void onPostExecute( GenericResponse result ) {
                removeAsyncTask( this );
                if ( checkResponseForErrors( result ) ) return;

                CreditCardsResponse r = ( CreditCardsResponse ) result;

                // With no cards only an info dialog appears and nothing is passed on.
                if ( r.getCards().isEmpty() ) {
                    showInfoDialog( getString( R.string.card_no_cards ) );
                } else {
                    Bundle args = new Bundle();
                    // The cards travel as a string under the key "cards"; whoever handles the
                    // click must read the same key from the tag bundle.
                    args.putString( "cards", objToStr( r ) );
                    v.setTag( R.id.view_extra_key, args );
                    // The base class's listener receives the same view, now tagged under
                    // R.id.view_extra_key, as if it were a plain click.
                    onButtonClickListener.onClick( v );
                }

            }
        };
        addAsyncTask( task );
        ApiAsyncTask.execute( task, new FindMyCreditCards() );
    }

    private void linkCard( View v ) {
        String code = cartInput.getText().toString();
        // Both checks are needed: a typed number with the spinner still on its skipped initial
        // selection also gets the dialog.
        if( code.isEmpty() || !providerChosen ) {
            showInfoDialog( getString( R.string.card_not_filled ) );
            return;
        }
        // Read at click time, so the request uses the provider selected now, not one selected when
        // the reply arrives.
        ProvidersResponse.Provider provider = ( ProvidersResponse.Provider ) fakeSpinner.getSelectedItem();
        ApiAsyncTask task = new ApiAsyncTask( app ) {
            @Override protected void onPostExecute( GenericResponse result ) {
                removeAsyncTask( this );
                if ( checkResponseForErrors( result ) ) return;

                RegisterCardResponse r = ( RegisterCardResponse ) result;

                // On success only a dialog is shown; the typed number and the chosen provider stay
                // as they are.
                showInfoDialog( getString( R.string.card_linked ) );
            }
        };
        addAsyncTask( task );
        ApiAsyncTask.execute( task, new RegisterCard( provider.getCode(), code ) );
    }

    @Override public void onItemSelected( AdapterView< ? > parent, View view, int position, long id ) {
        // the spinner reports an initial selection when the adapter is set; skip it
        if( ignoreFirst ) {
            ignoreFirst = false;
            return;
        }
        providerChosen = true;
        // Looked up through the parent's adapter by position, so it always matches the adapter
        // currently installed.
        ProvidersResponse.Provider provider = ( ProvidersResponse.Provider ) parent.getAdapter().getItem( position );
        cardView.setVisibility( View.GONE );
        // Shows a throbber in the image view while the provider's image loads from its URL.
        app.getImageLoader().load( provider.getUrl() ).placeholder( R.drawable.animated_throbber ).into( cardImage );
        Debug.error( "onItemSelected: " + provider );
    }

    /**
     * Changes no state, so an earlier providerChosen stays true.
     */
    @Override public void onNothingSelected( AdapterView< ? > parent ) {
        Debug.error( "onNothingSelected" );
    }

    /**
     * The provider spinner. A spinner reports only a change of selection; this one also reports
     * the user choosing the provider it already holds, so the first provider can be chosen too.
     */
    public static class ProviderSpinner extends Spinner {

        public ProviderSpinner( Context context, AttributeSet attrs ) {
            super( context, attrs );
        }

        /**
         * Example: with position 0 selected and the user choosing 0 again, the base spinner
         * reports nothing, so the listener is called here; for a different position the base
         * spinner reports the change itself.
         */
        @Override public void setSelection( int position ) {
            // Compared before calling super, because super moves the current position to the new
            // one.
            boolean same = position == getSelectedItemPosition();
            super.setSelection( position );
            if( same && getOnItemSelectedListener() != null )
                getOnItemSelectedListener().onItemSelected( this, getSelectedView(), position, getSelectedItemId() );
        }
    }

}
