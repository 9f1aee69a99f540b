package hu.brilador.helysegkalauz;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the events for the current language. Tapping a row opens EventActivity with that event's
 * ID, title and cover.
 */
public class EventsListActivity extends AppCompatActivity {
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Handed to the adapter once, then cleared and refilled in place and never replaced, so
     * notifyDataSetChanged is enough.
     */
    private ArrayList<Event> eventslist = new ArrayList<Event>();
    private RelativeLayout loadingView, erroView;
    private BroadcastReceiver mReceiver;

    private boolean RefreshInProgress = false;
    private HelperData HP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventslist);

        // Multi
        HP = new HelperData(this);

        // Get and set the list to element in the XML doc
        mRecyclerView = (RecyclerView) findViewById(R.id.eventslist);

        loadingView = (RelativeLayout) findViewById(R.id.loading);
        erroView = (RelativeLayout) findViewById(R.id.error);

        // Multi language
        TextView networkerrortextview = (TextView) findViewById(R.id.networkerrortext);
        networkerrortextview.setText(HP.getNetworkErrorText());

        /** RecyclerView **/
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new EventsListAdapter(eventslist, EventsListActivity.this);
        mRecyclerView.setAdapter(mAdapter);

        //** load list **//
        RefreshList();

        //*** Toolbar ***//
        Toolbar tb=(Toolbar)findViewById(R.id.toolbar);
        // The list request above is asynchronous, so its callbacks run only after this toolbar
        // setup finishes.
        setSupportActionBar(tb);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        ImageButton backicon = (ImageButton) tb.findViewById(R.id.toolbarback);
        backicon.setVisibility(View.VISIBLE);

        ImageButton refloadbutton = (ImageButton) tb.findViewById(R.id.toolbarreload);
        refloadbutton.setVisibility(View.VISIBLE);

        TextView toolbartitle = (TextView) tb.findViewById(R.id.toolbartitle);
        toolbartitle.setText(HP.getEventsMenuTitle());
    }

    /*********
     * Click *
     *********/
    public void NavigateUp(View view){
        // Goes to the parent activity declared for this one in the manifest.
        NavUtils.navigateUpFromSameTask(this);
    }

    public void RefreshClick(View view){
        RefreshList();
    }

    private void RefreshList()
    {
        // Calls are ignored while a request is running, so repeated reload taps send only one
        // request. The list is cleared before the request, so a failed load leaves it empty.
        if (!RefreshInProgress)
        {
            // Refreh in progress
            RefreshInProgress = true;

            // Cleare the adapter array
            eventslist.clear();

            // Views visibility
            mRecyclerView.setVisibility(View.GONE);
            erroView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);

            makeJsonObjectRequest();
        }
    }

    /***************************************************
     * Creat the event page when the cell is clicked   *
     ***************************************************/
    public void NavigateToEvent(View view){

        // Get the clicked cell index
        int itemPosition = mRecyclerView.getChildLayoutPosition(view);

        // Get the eventarray
        Event item = eventslist.get(itemPosition);

        // Transfer data to the events activity page.
        Intent intent = new Intent(this, EventActivity.class);

        // The clicked view must be a row of this list, or the position lookup gives -1 and the get
        // above throws. These keys must match what EventActivity reads: contentid as an int, title
        // and coverimg as strings.
        intent.putExtra("contentid", item.getContentID());
        intent.putExtra("title", item.getTitle());
        intent.putExtra("coverimg", item.getImageUrl());

        // Open activity
        startActivity(intent);
    }

    /****************************************************************************
     * onResume()                                                               *
     * Description: reset the Tooolbar transparensy to 255 when return (deep)   *
     ****************************************************************************/
    @Override
    protected void onResume() {
        super.onResume();

        //** Set toolbar alpha **//
        Toolbar tb=(Toolbar)findViewById(R.id.toolbar);
        // Sets the toolbar background back to full opacity (255) every time this screen comes to
        // the foreground.
        tb.getBackground().setAlpha(255);
    }


    /****************************************************************************
     * makeJsonObjectRequest():                                                 *
     * Description:  JSON request for the event list.                           *
     * - Request GET                                                            *
     * - Parameteres: language.                                                 *
     ****************************************************************************/
    private void makeJsonObjectRequest() {

        // Request
        String url = "http://town.guide.example/api?cmd=list_events&lang=" + HP.getLangCode().toLowerCase();

        // Response
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Refresh over
                RefreshInProgress = false;

                // Each entry goes through the Event constructor, which swallows its own errors, so
                // an entry it could not read is left out. If reading the array fails, the events
                // added so far stay in the list behind the error view.
                try {
                    // Parsing the JSON data into list.
                    JSONArray list = response.getJSONArray("list");

                    // Iterate the list array for events.
                    for(int i=0; i < list.length(); i++){

                        // Parsing the JSON data into event data.
                        JSONObject itemdata = list.getJSONObject(i);

                        // Model
                        Event event = new Event(itemdata.toString());

                        // Add this event data to the list.
                        if (event.getSourceJSON() != null) eventslist.add(event);
                    }

                    // Views and the adapter are changed here directly because Volley delivers
                    // responses on the main thread.
                    mRecyclerView.setVisibility(View.VISIBLE);
                    erroView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);

                    // Notici adapter for data set changes
                    mAdapter.notifyDataSetChanged();
                }
                catch(Exception ex)
                {
                    // Hide the recyle view and show the error view
                    mRecyclerView.setVisibility(View.GONE);
                    erroView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            }
        };

        // Error
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Refresh over
                RefreshInProgress = false;

                // Hide the recyle view and show the error view
                mRecyclerView.setVisibility(View.GONE);
                erroView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        };

        // JSON request
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, responseListener, errorListener);

        // Add requry to queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}
