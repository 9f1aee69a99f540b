/*
 * Lists news articles fetched from the JSON API in the selected language, and opens one in
 * ArticleActivity when its row is tapped. The RecyclerView adapter is built over the newslist
 * field, so filling that list and calling notifyDataSetChanged is how results reach the screen.
 * RefreshList runs from onCreate and from the toolbar reload button. It clears the list, shows the
 * loading view and sends one Volley request; the response and error callbacks clear
 * RefreshInProgress and switch to the list or error view.
 */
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

public class NewsListActivity extends AppCompatActivity {

    private HelperData HP;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    private RelativeLayout loadingView;
    private RelativeLayout erroView;

    /**
     * Filled by the response callback and read by the adapter. NavigateToArticle indexes it by row
     * position, so it must keep the same order as the rows shown.
     */
    private ArrayList<Article> newslist = new ArrayList<Article>();

    /**
     * Set before a request is queued and cleared in both callbacks, so reload taps during loading
     * are ignored rather than sending duplicate requests.
     */
    private boolean RefreshInProgress = false;

    private BroadcastReceiver mReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newslist);

        HP = new HelperData(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.newslist);
        loadingView = (RelativeLayout) findViewById(R.id.loading);
        erroView = (RelativeLayout) findViewById(R.id.error);

        TextView networkerrortextview = (TextView) findViewById(R.id.networkerrortext);
        networkerrortextview.setText(HP.getNetworkErrorText());


        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // specify an adapter
        mAdapter = new NewsListAdapter(this.newslist, this);
        // Attached before RefreshList so the first results have an adapter to be notified.
        mRecyclerView.setAdapter(mAdapter);

        // Runs before the toolbar is configured. The request is asynchronous, so its callbacks
        // arrive only after onCreate has finished.
        RefreshList();


        /* toolbar stuff */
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
        toolbartitle.setText(HP.getNewsMenuTitle());
    }
    public void NavigateUp(View view) {
        NavUtils.navigateUpFromSameTask(this);
    }
    public void RefreshClick(View view) {
        RefreshList();
    }
    /**
     * Clearing the list and hiding the RecyclerView before the fetch keeps stale rows from showing
     * while the loading view is up.
     */
    private void RefreshList(){
        if(!RefreshInProgress){
            RefreshInProgress=true;
            newslist.clear();
            mRecyclerView.setVisibility(View.GONE);
            erroView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            makeJsonObjectRequest();
        }
    }
    public void NavigateToArticle(View view){
        // get the selected entry
        int itemPosition = mRecyclerView.getChildLayoutPosition(view);
        Article item = newslist.get(itemPosition);

        Intent intent = new Intent(this, ArticleActivity.class);
        // These three extra keys are the same ones the push notification service sets, so
        // ArticleActivity opens the same way from either path.
        intent.putExtra("contentid",item.getContentID());
        intent.putExtra("title",item.getTitle());
        intent.putExtra("coverimg",item.getImageUrl());
        startActivity(intent);
    }



    private void makeJsonObjectRequest() {

        // The lowercased language code goes into the query; for example, index 2 gives "DE" and so
        // lang=de.
        String url = "https://"+HP.APIDOMAIN+"/api?cmd=list_news&lang="+HP.getLangCode().toLowerCase();

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared first so that a reload becomes possible again even if parsing
                        // below fails.
                        RefreshInProgress=false;
                        // Any exception, such as a missing "list" key, shows the error view. Items
                        // added before the failure stay in newslist but remain hidden. An empty
                        // "list" shows an empty list with no error; an entry that Article could
                        // not read is left out.
                        try {
                            JSONArray list = response.getJSONArray("list");
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject itemdata = list.getJSONObject(i);
                                Article article = new Article(itemdata.toString());
                                if (article.getSourceJSON() != null) newslist.add(article);
                            }
                            mRecyclerView.setVisibility(View.VISIBLE);
                            erroView.setVisibility(View.GONE);
                            loadingView.setVisibility(View.GONE);
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            mRecyclerView.setVisibility(View.GONE);
                            erroView.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any failure that Volley reports lands here and shows the error view with its
                // localised text.
                RefreshInProgress=false;
                mRecyclerView.setVisibility(View.GONE);
                erroView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        // Restores full toolbar opacity whenever this screen becomes visible again.
        tb.getBackground().setAlpha(255);
    }
}
