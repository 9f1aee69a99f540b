/*
 * Shows one article on a screen with a collapsing cover header. onCreate fills the header from the
 * intent's title and cover image, then refreshData switches to the loading view and
 * makeJsonObjectRequest fetches the entry by its content ID and language. On a response the
 * listener builds an Article and showArticle fills the title, text, date and cover; a network
 * failure or a parse failure shows the error view instead, and RefreshClick runs the same path
 * again. The three views content, loadingView and erroView are shared state, and each path leaves
 * exactly one of them visible.
 */
package hu.brilador.helysegkalauz;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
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

public class ArticleActivity extends AppCompatActivity {
    /**
     * Comes from the launching intent's "contentid" extra and is 0 when that extra is absent; it
     * is the only article key sent to the server.
     */
    private int contentID;
    private RelativeLayout loadingView, erroView;
    private LinearLayout content;
    private Article articleData;
    /**
     * Set true when a fetch starts and set false when either listener runs.
     */
    private boolean RefreshInProgress = false;
    private HelperData HP;

    @Override
    /************************************************************************************************************
     * void onCreate(Bundle savedInstanceState)                                                                 *
     * Description: Create and fill the activity.                                                               *
     ************************************************************************************************************/
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // MultiLanguage
        HP = new HelperData(this);

        // Get the intent data
        Intent intent = getIntent();
        contentID = intent.getIntExtra("contentid", 0);

        // Set the content view
        setContentView(R.layout.activity_article);

        // Action bar
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // The custom view is on and the built-in title is off, so the toolbar shows the layout's
        // toolbartitle text view instead of the activity title.
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        // Collapsing action bar effect
        final CollapsingToolbarLayout ctb = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        final AppBarLayout appBar = (AppBarLayout) findViewById(R.id.app_bar);

        // Cover height
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // The header is at least half the screen height. On a 1920 px tall screen, any layout
        // height below 960 is raised to 960, while a taller one is left as it is.
        if (appBar.getLayoutParams().height < metrics.heightPixels/2) appBar.getLayoutParams().height = metrics.heightPixels/2;

        // Collapsing toolbar animation
        final TextView toolbartitle = (TextView) findViewById(R.id.toolbartitle);
        // verticalOffset is 0 with the bar fully expanded and grows negative as it collapses, so
        // ctb.getHeight() + verticalOffset is the header height still on screen.
        AppBarLayout.OnOffsetChangedListener mListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Below twice the collapsing layout's minimum height, the toolbar is made opaque
                // and the small title appears; with a minimum height of 168 px that happens once
                // less than 336 px remain.
                if ((ctb.getHeight() + verticalOffset) < (2 * ViewCompat.getMinimumHeight(ctb))) {
                    toolbar.getBackground().setAlpha(255);
                    toolbartitle.setVisibility(View.VISIBLE);
                }
                else {
                    toolbartitle.setVisibility(View.GONE);
                    // percent is the visible part above the toolbar divided by the full travel.
                    // Example: header 960, toolbar 168 and offset -396 give (564-168)/(960-168) =
                    // 0.5, so alpha = 255 - 127 = 128. At offset 0, percent is 1 and the toolbar
                    // is fully transparent.
                    Float percent = (float) ((ctb.getHeight() + verticalOffset) - toolbar.getHeight()) / (ctb.getHeight() - toolbar.getHeight());
                    Float percentpercent = percent * 255;
                    toolbar.getBackground().setAlpha(255 - percentpercent.intValue());
                }
            }
        };

        // Cover data
        toolbartitle.setText(intent.getStringExtra("title"));
        // The intent's title and cover image fill the header before the download finishes;
        // showArticle later replaces both with the server's values.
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

        // Refresh article data.
        refreshData();
    }

    /**
     * Resets the screen to loading and sends a new request; onCreate and RefreshClick both call
     * it.
     */
    private void refreshData() {

        // Refreh in progress
        RefreshInProgress = true;

        // Visibility
        content.setVisibility(View.GONE);
        erroView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        // JSON request
        makeJsonObjectRequest();
    }

    /*********
     * Click *
     *********/
    public void RefreshClick(View view){
        // Refresh
        refreshData();
    }

    /***********************************************************
     * ShareClick(View view)                                   *
     * Description:  Share the coresponding topics share link. *
     ***********************************************************/
    public void ShareClick(View view){
        // Open share dialog
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // Shares the article's share URL as plain text through the system chooser, titled with the
        // localized share text. articleData must already have been assigned by the response
        // listener.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, articleData.getShareUrl());
        startActivity(Intent.createChooser(sharingIntent, HP.getShareViaText()));
    }

    /*****************************************************************************
     * showArticle() :                                                           *
     * Description: Fill the activity with the coresponding Article data.        *
     *****************************************************************************/
    private void showArticle() {

        // Main title
        TextView maintitle = (TextView) findViewById(R.id.maindetailtitle);

        // Toolbar title
        TextView toolbartitle = (TextView) findViewById(R.id.toolbartitle);

        // Get the json data
        maintitle.setText(articleData.getTitle());
        toolbartitle.setText(articleData.getTitle());

        // Main text
        TextView maintext = (TextView) findViewById(R.id.maindetailtext);
        maintext.setText(articleData.getText());

        // Date
        TextView datetext = (TextView) findViewById(R.id.date);
        // The localized label, a space, then the date string exactly as the server sent it, with
        // no formatting.
        datetext.setText(HP.getPublicOnText() + " " + articleData.getDate());

        // Cover image
        SimpleDraweeView coverimage = (SimpleDraweeView) findViewById(R.id.coverimage);
        coverimage.setImageURI(articleData.getImageUrl());

        // Loading gone
        loadingView.setVisibility(View.GONE);
        // Reached only after a successful parse, so this is the one place where the content
        // becomes visible.
        erroView.setVisibility(View.GONE);

        // Content open
        content.setVisibility(View.VISIBLE);
    }

    /*************************************************************
     * makeJsonObjectRequest():                                  *
     * Description:  JSON request for a single Article.          *
     * - Request GET                                             *
     * - Parameteres: contentid and language.                    *
     *************************************************************/
    private void makeJsonObjectRequest() {

        // Request
        Log.d("response", "http://town.guide.example/api?cmd=get_entry&id=" + Integer.toString(contentID) + "&lang=" + HP.getLangCode().toLowerCase());
        // Example: contentID 42 with language code "HU" gives ...get_entry&id=42&lang=hu. The code
        // is lowercased, and the same string is logged on the line above.
        String url = "http://town.guide.example/api?cmd=get_entry&id=" + Integer.toString(contentID) + "&lang=" + HP.getLangCode().toLowerCase();

        // Response
        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Refresh ended
                RefreshInProgress = false;

                // Response for debug
                Log.d("response", response.toString());

                // A missing "data" object throws here and leads to the error view, and so does an
                // entry that the Article constructor could not read.
                try {
                    // Parsing the JSON data into article data.
                    JSONObject item = response.getJSONObject("data");

                    // Create the model from JSON
                    articleData = new Article(item.toString());
                    // The Article constructor never throws, so a null SourceJSON is turned into an
                    // exception to reach the same catch as a missing "data" object. articleData
                    // already holds the unread instance at that point.
                    if (articleData.getSourceJSON() == null) throw new JSONException("unreadable article");

                    // Show
                    showArticle();
                }
                catch(Exception ex) {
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
                // Volley reports request failures here, including connection errors, error status
                // codes and a body that is not valid JSON. The visibility changes match the
                // parse-failure branch.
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
        // Closes this activity and returns to whatever screen started it.
        finish();
    }
}
