/*
 * Shows one place, parsed from the JSON string in the launching intent, with its title, text,
 * cover image, photo count and contact buttons, and can read the place aloud through a
 * TextToSpeech engine. onCreate builds the views and starts the engine, and onInit then enables
 * speaking and reveals the speaker button, whose clicks go to SpeakBabyNow. SpeakBabyNow and the
 * utterance callbacks share the SpeakBabySpeakNow flag, the speaker icon and its rotation, and the
 * callbacks post their changes back to the UI thread. Between onResume and onPause a broadcast
 * receiver feeds new positions into the place and refreshes the distance label through
 * showMapIcon.
 */
package hu.brilador.helysegkalauz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaceDetailActivity extends AppCompatActivity implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {

    private FloatingActionButton speakerButton;
    private RotateAnimation speakButtonAnimation;
    /**
     * Built once in onCreate from the intent extra; the location receiver later updates its
     * distance in place.
     */
    private Place placeData;

    /**
     * Created in onCreate and released in onDestroy; onInit reports when it is ready.
     */
    private TextToSpeech SpeakBaby;
    /**
     * Set to true only in onInit, once the engine has started and accepted the language; while it
     * is false, a click on the speaker button shows the error dialog instead of speaking.
     */
    private boolean SpeakBabyCanSpeak = false;
    /**
     * True while speech is queued or playing, so the next click stops it; the utterance callbacks
     * reset it to false when speech ends, stops or fails.
     */
    private boolean SpeakBabySpeakNow = false;
    private HelperData HP;

    /**
     * Replaced on each onResume and unregistered in onPause, so at most one receiver is registered
     * at a time.
     */
    private BroadcastReceiver mReceiver;

    private int tryGetLocationPrem = 0;


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get data
        HP = new HelperData(this);
        Intent intent = getIntent();
        placeData = new Place(intent.getStringExtra("placeDataJsonString"));

        // The engine starts asynchronously and calls onInit on this activity; until then speaking
        // stays disabled.
        SpeakBaby = new TextToSpeech(this,  this);

        setContentView(R.layout.activity_placedetail);

        // Set up the toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        final CollapsingToolbarLayout ctb = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);

        // the app bar takes at least half of the screen height
        AppBarLayout appBar = (AppBarLayout)findViewById(R.id.app_bar);
        // Uses the system display metrics, so a screen 1920 pixels high gives the app bar a floor
        // of 960 pixels.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

        Log.d("appbarheight", Integer.toString(appBar.getLayoutParams().height));
        if(appBar.getLayoutParams().height < metrics.heightPixels/2)
        {
            // This only ever raises the height from the layout, never lowers it.
            appBar.getLayoutParams().height = metrics.heightPixels/2;
        }
        Log.d("appbarheight", Integer.toString(appBar.getLayoutParams().height));
        final TextView maintitle = (TextView) findViewById(R.id.maindetailtitle);
        final TextView toolbartitle = (TextView) findViewById(R.id.toolbartitle);
        maintitle.setText(placeData.getTitle());
        TextView maintext = (TextView) findViewById(R.id.maindetailtext);
        maintext.setText(placeData.getText());

        TextView photosnum = (TextView) findViewById(R.id.photosnumtext);
        // The count is the length of the gallery array, followed by the word from
        // HP.getPhotoWord().
        photosnum.setText( Integer.toString(placeData.getGallery().length()) + " " + HP.getPhotoWord());

        SimpleDraweeView coverimage = (SimpleDraweeView)findViewById(R.id.coverimage);
        coverimage.setImageURI(placeData.getImageUrl());

        // Each contact button keeps its layout state unless the place has a non-empty value for
        // it; in that case it gets its label and becomes visible.
        if(!placeData.getPhone().isEmpty()){
            Button b = (Button) findViewById(R.id.callnow);
            b.setText(HP.getCallText());
            b.setVisibility(View.VISIBLE);
        }

        if(!placeData.getEmail().isEmpty()){
            Button b = (Button) findViewById(R.id.sendmailnow);
            b.setText(HP.getSendMailText());
            b.setVisibility(View.VISIBLE);
        }

        if(!placeData.getWeb().isEmpty()){
            Button b = (Button) findViewById(R.id.openwebnow);
            b.setText(HP.getOpenWebPageText());
            b.setVisibility(View.VISIBLE);
        }


        // This first call shows the distance label before any location update arrives; without a
        // known distance it reads "n/a".
        showMapIcon();


        speakerButton = (FloatingActionButton) findViewById(R.id.speakerfab);

        // One full turn around the button's centre over five seconds at constant speed; it runs
        // from the click until onStart or a stop clears it.
        speakButtonAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        speakButtonAnimation.setDuration(5000);
        speakButtonAnimation.setInterpolator(new LinearInterpolator());

        speakerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SpeakBabyNow();
            }
        });




        //set toolbar title
        toolbartitle.setText(placeData.getTitle());
        AppBarLayout.OnOffsetChangedListener mListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //  Vertical offset == 0 indicates appBar is fully expanded.
                int currTextColor = maintitle.getCurrentTextColor();

                // The bar counts as collapsed once its visible height drops below twice the
                // minimum height; the toolbar then turns opaque and shows its own title. With an
                // 800-pixel layout and a 200-pixel minimum, any offset lower than -400 counts as
                // collapsed.
                if(ctb.getHeight() + verticalOffset < (2 * ViewCompat.getMinimumHeight(ctb))) {
                    toolbar.getBackground().setAlpha(255);
                    toolbartitle.setVisibility(View.VISIBLE);
                } else {
                    toolbartitle.setVisibility(View.GONE);
                    // The fraction of the range above the toolbar that still shows becomes an
                    // inverse alpha. With a layout of 800, a toolbar of 200 and an offset of -300:
                    // (800-300-200)/(800-200)=0.5, and 0.5*255=127.5 truncates to 127, giving
                    // alpha 128. Fully expanded (offset 0) gives alpha 0, a transparent toolbar.
                    Float percent = (float) (ctb.getHeight() + verticalOffset - toolbar.getHeight()) / (float) (ctb.getHeight() - toolbar.getHeight());
                    Float percentpercent = percent * 255;
                    toolbar.getBackground().setAlpha(255 - percentpercent.intValue());
                }


            }

        };

        appBar.addOnOffsetChangedListener(mListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen asks the app controller to reconnect its Google API client.
        AppController.getInstance().reconnectGoogleApi();



        //get currrent location
        IntentFilter intentFilter = new IntentFilter("hoppácskalocationchanged");
        // Missing "lat" or "lon" extras default to 0, so such a broadcast measures the distance
        // from 0,0.
        mReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                Location currloc = new Location("");
                currloc.setLatitude(intent.getDoubleExtra("lat",0));
                currloc.setLongitude(intent.getDoubleExtra("lon",0));

                placeData.setDistance(currloc);
                showMapIcon();


            }
        };
        registerReceiver(mReceiver, intentFilter);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Pairs with the registration in onResume; no location updates reach this screen while it
        // is paused.
        unregisterReceiver(mReceiver);


    }

    @Override
    public void onDestroy() {

        //stop SpeakBaby
        if (SpeakBaby !=null) {
            // stop drops queued and current speech before shutdown frees the engine, and both
            // happen before the activity is torn down.
            SpeakBaby.stop();
            SpeakBaby.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Simply finishes this activity, returning to the screen that started it, rather than
     * rebuilding a parent.
     */
    public void NavigateUp(View view){
        finish();
    }

    /**
     * Hands the gallery on as its JSON text under "GalleryJson", so the gallery screen parses it
     * itself.
     */
    public void StartGallery(View view) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra("GalleryJson", placeData.getGallery().toString());
        startActivity(intent);
    }

    public void StartCallNow(View view){
        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to start
        // the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + placeData.getPhone()));
        startActivity(intent);
    }

    public void SendMailNow(View view){
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        // EXTRA_EMAIL takes an array, here holding the single address; the chooser lets the user
        // pick a mail app and has the same title as the mail button.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{placeData.getEmail()});
        startActivity(Intent.createChooser(intent, HP.getSendMailText()));
    }

    public void OpenWebPageNow(View view){
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(placeData.getWeb()));
        startActivity(browserIntent);
    }

    public void StartNavigation(View view){
        // Builds a map directions link with the place's latitude and longitude as the destination,
        // and lets the system pick the app that views it.
        Intent intent= new Intent(Intent.ACTION_VIEW , Uri.parse("http://maps.google.com/maps?daddr=" + placeData.getGpsLat() + "," + placeData.getGpsLon()));
        startActivity(intent);

    }

    /**
     * Every call hides the progress bar and shows the navigation container, then writes the
     * readable distance, or "n/a" while the place has no distance.
     */
    private void showMapIcon(){
        //map icon
        LinearLayout container = (LinearLayout)findViewById(R.id.mapnavigation);

            ProgressBar pbar = (ProgressBar)findViewById(R.id.distanceprogress);
            TextView text = (TextView)findViewById(R.id.mapdistance);



            pbar.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);

            if(placeData.getHasDistance())
            {
                text.setText(placeData.getReadableDistanceText());
            }else{
                text.setText("n/a");
            }

    }

    /**
     * Toggles speech. A click while speaking stops it and restores the speaker-on icon; otherwise
     * the method starts the rotation, queues the place's TTS text and switches to the speaker-off
     * icon. Text shorter than 3900 characters is spoken in one call that flushes any earlier
     * queue; longer text is cut into chunks that are queued one after another.
     */
    private void SpeakBabyNow(){
        Log.d("Speakbaby", "startbuttoncliked");
        String textForReading = placeData.getTTSString();
        int dividerLimit = 3900;

        if(SpeakBabyCanSpeak == true) {
            if(SpeakBabySpeakNow==true){
                SpeakBaby.stop();
                speakerButton.setImageResource(R.drawable.speakeron);
                SpeakBabySpeakNow = false;
                Log.d("Speakbaby", "stopbuttoncliked");
                speakerButton.clearAnimation();
            }else {
                speakerButton.startAnimation(speakButtonAnimation);
                if(textForReading.length() >= dividerLimit){
                    // split long text at spaces into chunks the TTS engine accepts
                    int textLength = textForReading.length();
                    ArrayList<String> texts = new ArrayList<String>();
                    // The number of chunks is the ceiling of length over the limit: 8000
                    // characters give 8000/3900=2, plus 1 for the remainder of 200, so 3 chunks.
                    int jump = textLength/dividerLimit + (textLength%dividerLimit != 0 ? 1 : 0);
                    int start = 0;
                    // Each cut falls at the first space at or after the limit, so chunks hold
                    // whole words and are at least 3900 characters long, except the last. For 8000
                    // characters with spaces at 3905 and 7810, the chunks are 0–3905, 3905–7810
                    // and 7810–8000, and each later chunk starts with its space.
                    int next = textForReading.indexOf(" ",dividerLimit);
                    if(next < 0) {
                        next = textLength;
                    }

                    for(int i = 1 ; i <= jump ; i++) {
                        texts.add(textForReading.substring(start, next));
                        start = next;
                        // Once fewer characters than the limit remain, the next chunk runs to the
                        // end of the text.
                        if(start + dividerLimit < textLength ) {
                            next = textForReading.indexOf(" ",start + dividerLimit);
                            if(next < 0) {
                                next = textLength;
                            }
                        }else{
                            next = textLength;
                        }

                    }

                    for(int i = 0 ; i < texts.size(); i++){
                        // Below Lollipop the engine takes its parameters as a string map; from
                        // Lollipop on it takes a Bundle plus an utterance id. Both branches set
                        // the same id so that completion is reported for the utterance.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            HashMap<String, String> myHashAlarm = new HashMap();
                            myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
                            SpeakBaby.speak(texts.get(i), TextToSpeech.QUEUE_ADD, myHashAlarm);
                        }else{
                            Bundle params = new Bundle();
                            params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
                            SpeakBaby.speak(texts.get(i), TextToSpeech.QUEUE_ADD, params, "UniqueID");
                        }
                    }
                }else{

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        HashMap<String, String> myHashAlarm = new HashMap();
                        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
                        SpeakBaby.speak(textForReading, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                    }else{
                        Bundle params = new Bundle();
                        params.putString(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "UniqueID");
                        SpeakBaby.speak(textForReading, TextToSpeech.QUEUE_FLUSH, params, "UniqueID");
                    }
                }

                // The icon and flag are set right after queuing, before the engine reports
                // onStart, so a quick second click already stops speech.
                speakerButton.setImageResource(R.drawable.speakeroff);
                SpeakBabySpeakNow = true;
            }

        }else{
            // Reached when onInit failed or the language was not accepted.
            showTTSerrorDialog();
        }

    }

    /**
     * A plain message dialog with the TTS error text and an OK button that only closes it; the
     * title area is removed before it is shown.
     */
    private void showTTSerrorDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(HP.getTTSErrorText())
                .setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {

                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();

    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // The language comes from HP.getSpekBabyLang(); a missing or unsupported language
            // leaves speaking disabled, but the button below still appears.
            int result = SpeakBaby.setLanguage(HP.getSpekBabyLang());

            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.d("TTS", "Language is not supported");
            } else {
                Log.d("TTS", "OK");
                SpeakBabyCanSpeak=true;
            }
            // Before API 18 only the older completion callback exists, and this activity
            // implements it; newer systems use the progress listener.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                SpeakBaby.setOnUtteranceCompletedListener(this);
            } else {
                SpeakBaby.setOnUtteranceProgressListener(myProgressListener);
            }

            // Shown whenever the engine started, even if the language check failed, so a click
            // then explains the problem through the dialog.
            speakerButton.setVisibility(View.VISIBLE);
        } else {
            // On failure the button is not made visible here, and speaking stays disabled.
            Log.d("TTS", "Initilization Failed");
        }
    }



    /**
     * Engine callbacks may arrive on another thread, so each one posts its view and flag changes
     * through runOnUiThread.
     */
    private final UtteranceProgressListener myProgressListener = new UtteranceProgressListener() {
        @Override
        public void onStart(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Speech has begun, so the waiting rotation is cleared while the speaker-off
                    // icon stays.
                    speakerButton.setImageResource(R.drawable.speakeroff);
                    SpeakBabySpeakNow = true;
                    Log.d("SPEAKER", "satred now");

                    speakerButton.clearAnimation();
                }
            });
        }

        @Override
        public void onDone(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // End, error and stop all return to the idle state: the speaker-on icon, the
                    // flag set to false and no rotation.
                    speakerButton.setImageResource(R.drawable.speakeron);
                    SpeakBabySpeakNow = false;
                    speakerButton.clearAnimation();
                }
            });
        }

        @Override
        public void onError(String utteranceId) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakerButton.setImageResource(R.drawable.speakeron);
                    SpeakBabySpeakNow = false;
                    speakerButton.clearAnimation();
                }
            });
        }

        // An error variant that also carries an error code, which is logged after the base
        // handling.
        @Override
        public void onError(String utteranceId,int errorCode){
            super.onError(utteranceId,errorCode);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakerButton.setImageResource(R.drawable.speakeron);
                    SpeakBabySpeakNow = false;
                    Log.d("speakbabyerror", Integer.toString(errorCode) );
                    speakerButton.clearAnimation();
                }
            });
        }



        @Override
        public void onStop(String utteranceID, boolean interrupted) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    speakerButton.setImageResource(R.drawable.speakeron);
                    SpeakBabySpeakNow = false;
                    speakerButton.clearAnimation();
                }
            });
        }
    };



    @Override
    public void onUtteranceCompleted (String utteranceID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speakerButton.setImageResource(R.drawable.speakeron);
                SpeakBabySpeakNow = false;
                speakerButton.clearAnimation();
            }
        });

    }
}
