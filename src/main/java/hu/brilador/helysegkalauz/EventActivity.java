/*
 * Shows one event. onCreate sets up a collapsing cover header from the intent's title and cover
 * image and calls refreshData, which shows the loading view and has makeJsonObjectRequest fetch
 * the entry by content ID and language. The response listener builds an Event, and showEvent fills
 * the title, text, date, time and cover. A missing "data" object, an unreadable event or a Volley
 * error shows the error view instead, and RefreshClick restarts the same path. ShareClick and
 * AddToCalendar both read eventData, so they depend on a completed load.
 */
package hu.brilador.helysegkalauz;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.drawee.view.SimpleDraweeView;

import org.json.JSONException;
import org.json.JSONObject;

public class EventActivity extends AppCompatActivity {
    /**
     * Taken from the "contentid" intent extra and 0 when that extra is absent; it is sent as the
     * id query parameter.
     */
    private int contentID;
    private RelativeLayout loadingView, erroView;
    private LinearLayout content;
    private Event eventData;
    /**
     * true from refreshData until one of the two listeners runs.
     */
    private boolean RefreshInProgress = false;
    private HelperData HP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Multi
        HP = new HelperData(this);

        // Get the intent data
        Intent intent = getIntent();
        contentID = intent.getIntExtra("contentid", 0);

        // Set the content view
        setContentView(R.layout.activity_event);

        // Action bar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // The custom view is shown and the system title is hidden, so only the layout's
        // toolbartitle appears as the title.
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        // Collapsing action bar effect
        final CollapsingToolbarLayout ctb = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        final AppBarLayout appBar = (AppBarLayout) findViewById(R.id.app_bar);

        // Cover height
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Raises the header to half the system display height when the layout gives less; for
        // example, a 2400 px screen gets at least 1200 px.
        if (appBar.getLayoutParams().height < metrics.heightPixels/2) appBar.getLayoutParams().height = metrics.heightPixels/2;

        // Collapsing toolbar animation
        final TextView toolbartitle = (TextView) findViewById(R.id.toolbartitle);
        AppBarLayout.OnOffsetChangedListener mListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // When the header has collapsed to under twice its minimum height, the toolbar is
                // opaque and the small title shows; above that, the title is hidden and the
                // opacity follows the scroll.
                if ((ctb.getHeight() + verticalOffset) < (2 * ViewCompat.getMinimumHeight(ctb))) {
                    toolbar.getBackground().setAlpha(255);
                    toolbartitle.setVisibility(View.VISIBLE);
                }
                else {
                    toolbartitle.setVisibility(View.GONE);
                    // Example: header 1000, toolbar 200 and offset -200 give (800-200)/(1000-200)
                    // = 0.75, so alpha = 255 - 191 = 64, which is mostly transparent.
                    Float percent = (float) ((ctb.getHeight() + verticalOffset) - toolbar.getHeight()) / (ctb.getHeight() - toolbar.getHeight());
                    Float percentpercent = percent * 255;
                    toolbar.getBackground().setAlpha(255 - percentpercent.intValue());
                }
            }
        };

        // Cover data
        toolbartitle.setText(intent.getStringExtra("title"));
        // The intent's values are shown right away; showEvent overwrites the title and cover with
        // the server's values once they are loaded.
        SimpleDraweeView coverimage = (SimpleDraweeView) findViewById(R.id.coverimage);
        coverimage.setImageURI(intent.getStringExtra("coverimg"));

        appBar.addOnOffsetChangedListener(mListener);

        // Loading/Error
        loadingView = (RelativeLayout) findViewById(R.id.loading);
        erroView = (RelativeLayout) findViewById(R.id.error);

        // Content
        content = (LinearLayout) findViewById(R.id.content);

        // Multi language
        TextView networkerrortextview = (TextView) findViewById(R.id.networkerrortext);
        networkerrortextview.setText(HP.getNetworkErrorText());

        Button realoadb = (Button) findViewById(R.id.networkerrorbutton);
        realoadb.setText(HP.getRealoadText());

        // Starts the first load only after every view field that refreshData uses has been looked
        // up.
        refreshData();
    }

    /**
     * Hides the content and error views, shows loading, then sends the request; onCreate and
     * RefreshClick both call it.
     */
    private void refreshData() {

        // Refreh in progress
        RefreshInProgress = true;

        // Visibility
        content.setVisibility(View.GONE);
        erroView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        makeJsonObjectRequest();
    }

    /*********
     * Click *
     *********/
    public void RefreshClick(View view){
        refreshData();
    }

    public void ShareClick(View view){
        // Open share dialog
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Shares the event's share URL as plain text through a chooser titled with the text from
        // HelperData.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, eventData.getShareUrl());
        startActivity(Intent.createChooser(sharingIntent, HP.getShareViaText()));
    }

    public void AddToCalendar(View view){
        Intent intent = new Intent(Intent.ACTION_INSERT);
        // With this MIME type, ACTION_INSERT asks a calendar app to open a new-event editor
        // prefilled from the extras; only the start time and the title are passed.
        intent.setType("vnd.android.cursor.item/event");
        // The timestamp is in seconds, the calendar expects milliseconds
        long startTime = Long.parseLong(eventData.getTimestamp()) * 1000L;
        // Example: a timestamp of "3600" becomes 3600000 ms. The string must be a plain integer,
        // or Long.parseLong throws.
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime);
        intent.putExtra(CalendarContract.Events.TITLE, eventData.getTitle());
        startActivity(intent);
    }

    /**********************
     * Show Event Content *
     **********************/
    private void showEvent(){
        // Runs only inside the response listener's try after eventData passed the SourceJSON
        // check, so an exception anywhere in here shows the error view.
        TextView maintitle = (TextView) findViewById(R.id.maindetailtitle);
        TextView toolbartitle = (TextView) findViewById(R.id.toolbartitle);
        maintitle.setText(eventData.getTitle());
        toolbartitle.setText(eventData.getTitle());

        // Main text
        TextView maintext = (TextView) findViewById(R.id.maindetailtext);
        maintext.setText(eventData.getText());

        // Date
        TextView datetext = (TextView) findViewById(R.id.datetimetext);
        // Joins the date and the time with one space, exactly as the server sent them.
        datetext.setText(eventData.getDate() + " " + eventData.getTime());

        // Cover image
        SimpleDraweeView coverimage = (SimpleDraweeView) findViewById(R.id.coverimage);
        coverimage.setImageURI(eventData.getImageUrl());

        // Loading gone
        loadingView.setVisibility(View.GONE);
        erroView.setVisibility(View.GONE);

        // Content open
        content.setVisibility(View.VISIBLE);
    }

    /**********************************************************
     * makeJsonObjectRequest():                               *
     * Description:  JSON request for a single Event.         *
     * - Request GET                                          *
     * - Parameteres: contentid and language.                 *
     **********************************************************/
    private void makeJsonObjectRequest() {

        // Request
        Log.d("response", "http://town.guide.example/api?cmd=get_entry&id=" + Integer.toString(contentID) + "&lang=" + HP.getLangCode().toLowerCase());
        // The URL varies only by content ID and the lowercased language code; for example, id 7
        // and "EN" give ...id=7&lang=en.
        String url = "http://town.guide.example/api?cmd=get_entry&id=" + Integer.toString(contentID) + "&lang=" + HP.getLangCode().toLowerCase();

        // Response
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Refresh ended
                RefreshInProgress = false;

                // Response for debug
                Log.d("response", response.toString());

                // A missing "data" object, or one that Event could not read, leads to the error
                // view.
                try {
                    // Parsing the JSON data into event data.
                    JSONObject item = response.getJSONObject("data");
                    eventData = new Event(item.toString());
                    // The Event constructor swallows its own errors, so this check turns a failed
                    // parse into an exception for the shared catch. eventData keeps that instance
                    // either way.
                    if (eventData.getSourceJSON() == null) throw new JSONException("unreadable event");

                    showEvent();
                }
                catch(Exception ex)
                {
                    content.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    erroView.setVisibility(View.VISIBLE);
                }
            }
        };

        // Error
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Refresh ended
                RefreshInProgress = false;

                // Hide and show accordingly.
                content.setVisibility(View.GONE);
                // Volley calls this for connection failures, error status codes and replies that
                // are not valid JSON.
                loadingView.setVisibility(View.GONE);
                erroView.setVisibility(View.VISIBLE);
            }
        };

        // JSON request.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, url, null, responseListener, errorListener);

        // Add JSON request to queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    public void NavigateUp(View view){
        // Ends this activity and returns to the previous screen.
        finish();
    }
}
