/*
 * Robolectric tests of the places flow, from the home screen's sights tile through the list to a
 * place's screen and its gallery. Location runs through AppController: a test grants the
 * permission request AppController makes under code 99, then simulates a fix on the shadow
 * LocationManager and checks that the list's spinners turn into distances. Other tests cover
 * contacting and navigating to a place, the gallery, reading a place aloud in queued chunks, the
 * missing-language dialog, and app indexing while the list is started.
 */
package hu.brilador.helysegkalauz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Home screen, then the sights tile: the places list of category 0. */
    private PlacesListActivity sights() {
        MainActivity home = Screens.start(MainActivity.class, new Intent(app, MainActivity.class));
        home.findViewById(R.id.latnivalokbutton).performClick();
        return Screens.follow(home, PlacesListActivity.class);
    }

    /** Taps card {@code index} of a loaded places list. */
    private PlaceDetailActivity open(PlacesListActivity places, int index) {
        // The result is dropped; the call comes before the tap so that the loaded cards are there
        // for getChildAt to find.
        Screens.cards(places, R.id.placeslist, R.id.title);
        ((RecyclerView) places.findViewById(R.id.placeslist)).getChildAt(index).performClick();
        return Screens.follow(places, PlaceDetailActivity.class);
    }

    /**
     * Delivers a GPS fix to the location listeners registered with the shadow LocationManager. It
     * then idles the main looper so that work posted from the fix, such as the broadcast
     * AppController sends, is handled before the test goes on.
     */
    private void fix(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the permission request that AppController.checkLocationPermission makes with code
     * 99. The permissions are granted in the application first, because AppController's own check
     * calls checkSelfPermission and does not look at the result array.
     */
    private void grantLocation(PlacesListActivity places) {
        ShadowActivity.PermissionsRequest asked = shadowOf(places).getLastRequestedPermission();
        assertEquals(99, asked.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        places.onRequestPermissionsResult(99, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void browsingACategoryListsItsPlacesReloadsAndGoesUp() {
        PlacesListActivity places = sights();
        assertEquals("Látnivalók", Screens.text(places, R.id.toolbartitle));
        assertEquals(Arrays.asList("Városháza", "Múzeum"), Screens.cards(places, R.id.placeslist, R.id.title));
        // No permission has been granted yet, so no fix can arrive and the first card still shows
        // its distance spinner.
        assertTrue(((ViewGroup) ((RecyclerView) places.findViewById(R.id.placeslist)).getChildAt(0))
                .findViewById(R.id.distanceprogress).isShown());

        places.findViewById(R.id.toolbarreload).performClick();
        // Reload shows the loading view at once and then the same two cards again.
        assertTrue(Screens.shown(places, R.id.loading));
        assertEquals(Arrays.asList("Városháza", "Múzeum"), Screens.cards(places, R.id.placeslist, R.id.title));

        // Up goes to the parent that the manifest names (the host does not carry the task switch out).
        places.findViewById(R.id.toolbarback).performClick();
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(places).getComponent().getClassName());
    }

    @Test
    public void aReplyWithoutAListShowsTheNetworkError() {
        new HelperData(app).setLangDE();
        PlacesListActivity places = sights();
        // With German stored, the reply for this category has no list, so the error view shows in
        // German and the list stays hidden.
        Screens.waitUntil(() -> Screens.shown(places, R.id.error));
        assertEquals("Netzwerkfehler.", Screens.text(places, R.id.networkerrortext));
        assertFalse(Screens.shown(places, R.id.placeslist));
    }

    @Test
    public void aLocationFixTurnsTheSpinnersIntoDistances() {
        PlacesListActivity places = sights();
        grantLocation(places);
        Screens.cards(places, R.id.placeslist, R.id.title);
        // The fix lies north of the town hall, which the navigation test places at
        // 47.6712,21.5098. About 0.0108 degrees of latitude is near 1.20 km; a small east offset
        // brings it to the expected 1.21 km. The museum is nearer and shows in metres.
        fix(47.6820, 21.5121);

        assertEquals(Arrays.asList("1.21 km", "945 m"), Screens.cards(places, R.id.placeslist, R.id.distance));
        View card = ((RecyclerView) places.findViewById(R.id.placeslist)).getChildAt(1);
        assertTrue(card.findViewById(R.id.distance).isShown());
        assertFalse(card.findViewById(R.id.distanceprogress).isShown());

        // A place parsed after the fix has its distance at once.
        assertEquals("945 m", Screens.text(open(places, 1), R.id.mapdistance));
    }

    @Test
    public void withoutPermissionNoFixArrivesAndTheSpinnersStay() {
        PlacesListActivity places = sights();
        Screens.cards(places, R.id.placeslist, R.id.title);
        fix(47.6820, 21.5121);

        // Without a grant, AppController.reconnectGoogleApi returns before registering anything,
        // so no onLocationChanged call stores the fix and getLastLocation stays null.
        assertNull(AppController.getInstance().getLastLocation());
        View card = ((RecyclerView) places.findViewById(R.id.placeslist)).getChildAt(0);
        assertTrue(card.findViewById(R.id.distanceprogress).isShown());
        assertFalse(card.findViewById(R.id.distance).isShown());
    }

    @Test
    public void openingAPlaceShowsItAndItsDistanceOnceAFixArrives() {
        PlacesListActivity places = sights();
        grantLocation(places);
        PlaceDetailActivity place = open(places, 0);

        assertEquals("Városháza", Screens.text(place, R.id.maindetailtitle));
        assertEquals("A főtér klasszicista épülete.", Screens.text(place, R.id.maindetailtext));
        assertEquals("2 fotó", Screens.text(place, R.id.photosnumtext));
        assertEquals("Hívás telefonon", Screens.text(place, R.id.callnow));
        assertTrue(Screens.shown(place, R.id.sendmailnow) && Screens.shown(place, R.id.openwebnow));
        // Before any fix the place screen shows n/a where the distance goes.
        assertEquals("n/a", Screens.text(place, R.id.mapdistance));

        fix(47.6820, 21.5121);
        // The fix arrives while the place screen is open, so its distance must update without
        // reopening the screen.
        assertEquals("1.21 km", Screens.text(place, R.id.mapdistance));

        Screens.backCloses(place);
    }

    @Test
    public void onlyTheFilledContactsShow() {
        // The museum entry has only a phone number, so only the call button shows.
        PlaceDetailActivity museum = open(sights(), 1);
        assertTrue(Screens.shown(museum, R.id.callnow));
        assertFalse(Screens.shown(museum, R.id.sendmailnow));
        assertFalse(Screens.shown(museum, R.id.openwebnow));
    }

    @Test
    public void contactingAPlaceOpensTheDialerMailAndBrowser() {
        PlaceDetailActivity place = open(sights(), 0);

        place.findViewById(R.id.callnow).performClick();
        Intent dial = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+3652000001", dial.getDataString());

        place.findViewById(R.id.sendmailnow).performClick();
        Intent chooser = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent sits inside a chooser, so the address is read from the wrapped intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Arrays.asList("info@varoshaza.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));

        place.findViewById(R.id.openwebnow).performClick();
        Intent web = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://varoshaza.example", web.getDataString());
    }

    @Test
    public void navigatingOpensMapsWithThePlaceAsDestination() {
        PlaceDetailActivity place = open(sights(), 0);
        place.findViewById(R.id.mapnavigation).performClick();
        Intent maps = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Only the end of the maps address is checked: the destination as daddr, latitude first
        // and then longitude.
        assertTrue(maps.getDataString().endsWith("?daddr=47.6712,21.5098"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the pictures for real
    public void thePhotoCountOpensTheGalleryWithEachPictureInOrder() {
        PlaceDetailActivity place = open(sights(), 0);
        place.findViewById(R.id.photosnumtext).performClick();
        GalleryActivity gallery = Screens.follow(place, GalleryActivity.class);

        ViewGroup pictures = (ViewGroup) gallery.findViewById(R.id.gallery);
        // GalleryActivity adds one picture view per gallery entry, in array order, so the count
        // and the order follow the place's gallery array.
        assertEquals(2, pictures.getChildCount());
        // The controller names the image request's URI.
        assertTrue(((SimpleDraweeView) pictures.getChildAt(0)).getController().toString().contains("img/place.png"));
        assertTrue(((SimpleDraweeView) pictures.getChildAt(1)).getController().toString().contains("img/news.png"));
        // Each picture arrives, decoded, in the image pipeline's bitmap cache.
        for (String url : new String[] {"http://town.guide.example/img/place.png", "http://town.guide.example/img/news.png"}) {
            // The lambda captures the loop's url, a fresh variable on each pass, so each wait
            // checks its own picture.
            Screens.waitUntil(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse(url)));
        }

        Screens.backCloses(gallery);
    }

    /** The place screen for {@code json}, with the text-to-speech engine bound. */
    private PlaceDetailActivity speaking(String json) {
        // The place comes straight from the JSON extra with no list before it; the engine's init
        // is reported here as SUCCESS so the speaker can be used.
        PlaceDetailActivity place = Screens.start(PlaceDetailActivity.class,
                new Intent(app, PlaceDetailActivity.class).putExtra("placeDataJsonString", json));
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return place;
    }

    @Test
    public void theSpeakerReadsThePlaceInTheAppLanguageAndStops() throws InterruptedException {
        // Hungarian is made available before the screen opens, because the place is spoken in the
        // app's language, which is Hungarian when none is stored.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("HU"));
        PlaceDetailActivity place = open(sights(), 1);
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertTrue(Screens.shown(place, R.id.speakerfab));

        place.findViewById(R.id.speakerfab).performClick();
        String nl = System.getProperty("line.separator");
        assertEquals("Múzeum" + nl + nl + "Helytörténeti gyűjtemény a belvárosban.", tts.getLastSpokenText());
        assertEquals(new Locale("hu"), tts.getCurrentLanguage());
        assertEquals(R.drawable.speakeroff, shadowOf(((android.widget.ImageView) place.findViewById(R.id.speakerfab)).getDrawable()).getCreatedFromResId());

        place.findViewById(R.id.speakerfab).performClick();
        assertTrue(tts.isStopped());
        assertEquals(R.drawable.speakeron, shadowOf(((android.widget.ImageView) place.findViewById(R.id.speakerfab)).getDrawable()).getCreatedFromResId());

        // Below API 18 the engine reports the end of speech through onUtteranceCompleted, on its own thread.
        place.findViewById(R.id.speakerfab).performClick();
        // An exception thrown on the engine's thread would not fail the test by itself, so the
        // handler keeps it and it is rethrown after join.
        Throwable[] thrown = new Throwable[1];
        Thread engine = new Thread(() -> place.onUtteranceCompleted("UniqueID"));
        engine.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
        engine.start();
        engine.join();
        if (thrown[0] != null) throw new AssertionError(thrown[0]);
        // Idling lets any work the callback posted to the main thread run before the button is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.speakeron, shadowOf(((android.widget.ImageView) place.findViewById(R.id.speakerfab)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aLongTextIsSplitAtSpacesAndQueued() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(new Locale("HU"));
        StringBuilder words = new StringBuilder();
        while (words.length() < 9000) words.append("szó").append(words.length() % 7).append(' ');
        JSONObject json = new JSONObject("{\"title\":\"T\",\"text\":\"x\",\"gpslat\":\"47.6\",\"gpslon\":\"21.5\",\"imageurl\":\"\","
                + "\"gallery\":[],\"phone\":\"\",\"email\":\"\",\"web\":\"\",\"ttstitle\":\"\"}").put("ttstext", words.toString());
        PlaceDetailActivity place = speaking(json.toString());
        place.findViewById(R.id.speakerfab).performClick();

        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        String nl = System.getProperty("line.separator");
        // The chunks are queued with QUEUE_ADD, so each one follows the previous one instead of
        // replacing it.
        assertEquals(TextToSpeech.QUEUE_ADD, tts.getQueueMode());
        // Joined, the chunks give back the title, two line separators and the words unchanged, so
        // the split neither loses nor adds anything.
        assertEquals("T" + nl + nl + words, String.join("", tts.getSpokenTextList()));
        assertTrue(tts.getSpokenTextList().size() >= 3);
        for (String chunk : tts.getSpokenTextList().subList(1, 3)) {
            // 9000 characters in pieces under 4000 need at least three chunks, and a chunk that
            // starts with a space shows the cut was made just before a space.
            assertTrue(chunk.startsWith(" ") && chunk.length() < 4000);
        }
    }

    @Test
    public void aMissingTtsLanguageShowsTheErrorDialog() {
        PlaceDetailActivity place = open(sights(), 0);
        // No language availability is added here, so the speaker tap speaks nothing and shows the
        // dialog naming the missing HU language.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        place.findViewById(R.id.speakerfab).performClick();

        assertNull(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Nincs telepítve szövegfelolvasó. Hiányzó TTS nyelv: (HU)", message.getText().toString());
    }

    @Test
    public void thePlacesPageIsIndexedWhileItIsStarted() {
        ActivityController<PlacesListActivity> places = Robolectric.buildActivity(PlacesListActivity.class,
                new Intent(app, PlacesListActivity.class)).create().start();
        // After create and start, a view action for the page is running, with its completed status
        // set.
        Action view = AppIndex.AppIndexApi.getRunningAction();
        assertEquals(Action.TYPE_VIEW, view.getType());
        assertEquals("PlacesList Page", view.getObject().getName());
        assertEquals(Action.STATUS_TYPE_COMPLETED, view.getActionStatus());

        // Running the rest of the lifecycle through stop must end the action, so none is left
        // running.
        places.resume().pause().stop();
        assertNull(AppIndex.AppIndexApi.getRunningAction());
    }
}
