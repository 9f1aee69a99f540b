/*
 * Lists the places of one category, fetched as JSON from a web API, in a RecyclerView and keeps
 * their distances current. RefreshList clears the list and shows the loading view, and
 * makeJsonObjectRequest queues the request; its listeners then fill the list or show the error
 * view, and release the RefreshInProgress guard. While the screen is resumed, a broadcast receiver
 * applies each new position to every place and redraws the list. A row click opens the detail
 * screen with that place's source JSON, and onStart and onStop connect and disconnect the App
 * Indexing client around a view action.
 */
package hu.brilador.helysegkalauz;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesListActivity extends AppCompatActivity {
    /**
     * Handed to the adapter and cleared and refilled in place; row positions index into it.
     */
    private ArrayList<Place> placeslist = new ArrayList<Place>();

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    /**
     * The category id from the intent, or 0 when absent; it chooses the toolbar title and the
     * category query parameter.
     */
    private int PlaceCategory = 0;

    private RelativeLayout loadingView;
    private RelativeLayout erroView;

    /**
     * Set when a request goes out and cleared in both the success and the error listener, so
     * clicks during a load start no second request and add no second copy of the results.
     */
    private boolean RefreshInProgress = false;

    private BroadcastReceiver mReceiver;

    private HelperData HP;

    /**
     * Client for the App Indexing API.
     */
    private GoogleApiClient client;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_places_list);

        HP = new HelperData(this);


        Intent intent = getIntent();
        PlaceCategory = intent.getIntExtra("PlaceCategory",0);

        mRecyclerView = (RecyclerView) findViewById(R.id.placeslist);
        loadingView = (RelativeLayout)findViewById(R.id.loading);
        erroView = (RelativeLayout)findViewById(R.id.error);
        TextView networkerrortextview =  (TextView)findViewById(R.id.networkerrortext);
        networkerrortextview.setText(HP.getNetworkErrorText());

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new PlacesListAdapter(placeslist, this);
        mRecyclerView.setAdapter(mAdapter);

        // Loading starts before the toolbar is set up; the views it toggles are already found
        // above.
        RefreshList();

        //back icon
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        ImageButton backicon = (ImageButton) tb.findViewById(R.id.toolbarback);
        backicon.setVisibility(View.VISIBLE);
        ImageButton refloadbutton = (ImageButton) tb.findViewById(R.id.toolbarreload);
        refloadbutton.setVisibility(View.VISIBLE);
        TextView toolbartitle = (TextView) tb.findViewById(R.id.toolbartitle);
        toolbartitle.setText(HP.getPlaceCategoryName(PlaceCategory));




        // Built here, but connected only in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        //locationpermission on M and above
        AppController.getInstance().checkLocationPermission(this);
    }

    public void NavigateUp(View view){
        // Unlike the detail screen's plain finish, this navigates to the declared parent activity
        // within the same task.
        NavUtils.navigateUpFromSameTask(this);
    }

    public void RefreshClick(View view){
        RefreshList();
    }

    private void RefreshList(){
        // A refresh requested during a load is ignored rather than queued.
        if(!RefreshInProgress) {
            RefreshInProgress = true;
            // The old entries go before the request is sent, and the list stays hidden behind the
            // loading view until a response arrives.
            placeslist.clear();
            mRecyclerView.setVisibility(View.GONE);
            erroView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);

            makeJsonObjectRequest();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        // Forces the toolbar background fully opaque each time the screen returns.
        tb.getBackground().setAlpha(255);
        AppController.getInstance().reconnectGoogleApi();

        //get currrent location
        IntentFilter intentFilter = new IntentFilter("hoppácskalocationchanged");
        mReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.i("hoppácska", "hoppácska");
                // Missing coordinates default to 0. Every loaded place gets its distance from this
                // position, then the whole list is redrawn.
                Location currloc = new Location("");
                currloc.setLatitude(intent.getDoubleExtra("lat",0));
                currloc.setLongitude(intent.getDoubleExtra("lon",0));
                for(int i = 0 ; i < placeslist.size(); i++){
                    Place place = placeslist.get(i);
                    place.setDistance(currloc);
                }
                mAdapter.notifyDataSetChanged();
            }

        };
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only request code 99 is handled; other codes just reach the base call at the end.
            case 99: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("locationmostok", "OK");
                    AppController.getInstance().reconnectGoogleApi();
                } else {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Asks again only when the system still allows a rationale for both fine
                        // and coarse location, which stops being true once the user chose not to
                        // be asked again, so a permanent denial does not loop.
                        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) && shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            Log.d("loooo2", "loooo2");
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    99);
                        }
                    }
                }
                break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();

        unregisterReceiver(mReceiver);
    }

    public void NavigateToPlaceDetail(View view){
        // The clicked view must be a row of the RecyclerView; its layout position is the index
        // into placeslist.
        int itemPosition     = mRecyclerView.getChildLayoutPosition(view);

        Place item = placeslist.get(itemPosition);


        Intent intent = new Intent(this,  PlaceDetailActivity.class);
        // The detail screen rebuilds its Place from this JSON string.
        intent.putExtra("placeDataJsonString", item.getSourceJSON());
        startActivity(intent);
    }

    /**
     * Queries the places of the current category
     * */
    private void makeJsonObjectRequest() {
        Log.d("apiquery", "https://guide.example/api?cmd=list_places&lang=" + HP.getLangCode().toLowerCase() + "&category="+Integer.toString(PlaceCategory) );
        // The lowercased language code and the category id are the query parameters; the same
        // string is logged just above.
        String url = "https://guide.example/api?cmd=list_places&lang=" + HP.getLangCode().toLowerCase() + "&category="+Integer.toString(PlaceCategory);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("myrequest", response.toString());
                        // Cleared first, so another refresh is possible whatever the parsing
                        // outcome.
                        RefreshInProgress = false;
                        try{
                            // A missing "list" key or a malformed item falls into the catch, which
                            // shows the error view instead of the list. An item that Place could
                            // not read is left out.
                            JSONArray list = response.getJSONArray("list");
                            Log.d("myplaceslistsize", String.valueOf(list.length()));
                            Log.d("myplaceslistsize","hahoka");
                            // Each element is turned back into a string for the Place constructor.
                            for(int i = 0 ; i < list.length() ; i++) {
                                JSONObject itemdata = list.getJSONObject(i);
                                Log.d("myplaceslistsize", itemdata.toString());
                                Place place = new Place(itemdata.toString());

                                if (place.getSourceJSON() != null) placeslist.add(place);

                            }
                            Log.d("myplaceslistsize",Integer.toString(placeslist.size()));

                            mRecyclerView.setVisibility(View.VISIBLE);
                            erroView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);

                            // The adapter is told only after all rows are added, in one change
                            // notification.
                            mAdapter.notifyDataSetChanged();
                        }catch (Exception e){
                            mRecyclerView.setVisibility(View.GONE);
                            erroView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);

                            Log.d("myplaceslistsize","Hiba!");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the guard is released and the error view is shown,
                // with its text from HP.getNetworkErrorText().
                RefreshInProgress = false;
                mRecyclerView.setVisibility(View.GONE);
                erroView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);


    }

    /**
     * Describes this screen as a completed view action for App Indexing; a new one is built for
     * both start and end.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("PlacesList Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Connect comes before start, and in onStop end comes before disconnect, so the index
        // calls run with a connected client.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
