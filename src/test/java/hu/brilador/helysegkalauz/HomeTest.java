/*
 * Robolectric tests of the home screen's language handling: the stored language picks the tile
 * labels and the flag at start, and picking another language in the flag's dialog relabels the
 * screen, stores the choice and makes the next list request in that language.
 */
package hu.brilador.helysegkalauz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Reads which drawable resource the language button's image was made from, so the shown flag
     * can be compared with a resource id.
     */
    private static int flag(MainActivity home) {
        ImageButton lang = (ImageButton) home.findViewById(R.id.toolbarlang);
        return shadowOf(lang.getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the six tile labels in a fixed order, so a whole language can be checked with one
     * list comparison.
     */
    private static String[] tiles(MainActivity home) {
        return new String[]{Screens.text(home, R.id.latnivaloblocktext), Screens.text(home, R.id.szabadidoblocktext),
                Screens.text(home, R.id.gasztronomiablocktext), Screens.text(home, R.id.szallasokblocktext),
                Screens.text(home, R.id.esemenyekblocktext), Screens.text(home, R.id.hirekblocktext)};
    }

    @Test
    public void startShowsTheTilesInTheStoredLanguage() {
        // The language is stored before the activity starts, so this checks the labels chosen at
        // creation, not a relabel.
        new HelperData(RuntimeEnvironment.getApplication()).setLangPL();
        MainActivity home = Screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));

        // The toolbar title is expected in English here although the tiles are in Polish.
        assertEquals("Town Guide", Screens.text(home, R.id.toolbartitle));
        assertEquals(Arrays.asList("Osobliwości miasta", "Sport i rekreacja", "Restauracje, kawiarnie", "Nocleg", "Wydarzenia", "Aktualności"),
                Arrays.asList(tiles(home)));
        assertEquals(R.drawable.flagpl, flag(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbarlang).getVisibility());
    }

    @Test
    public void pickingALanguageRelabelsSwapsTheFlagPersistsAndQueriesInIt() {
        MainActivity home = Screens.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertEquals("Látnivalók", tiles(home)[0]);

        home.findViewById(R.id.toolbarlang).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Magyar", "English", "Deutsch", "Polski"), Arrays.asList(shadowOf(dialog).getItems()));
        // Index 1 is English in the dialog's item order, and the stored language number checked
        // below is 1 as well.
        shadowOf(dialog).clickOnItem(1);

        assertEquals(Arrays.asList("Sights", "Sports and Recreation", "Restaurants, cafes", "Accommodation", "Events", "News"),
                Arrays.asList(tiles(home)));
        assertEquals(R.drawable.flagen, flag(home));
        assertEquals(1, new HelperData(RuntimeEnvironment.getApplication()).getLang());

        home.findViewById(R.id.latnivalokbutton).performClick();
        PlacesListActivity places = Screens.follow(home, PlacesListActivity.class);
        assertEquals(Arrays.asList("Town Hall", "Museum"), Screens.cards(places, R.id.placeslist, R.id.title));
    }
}
