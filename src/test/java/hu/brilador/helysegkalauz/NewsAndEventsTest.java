/*
 * Robolectric tests of the news and events screens, each reached from its home tile or started
 * directly with a content id. The lists must show their cards and start the detail screen with the
 * tapped entry's extras. The detail screens must show the loaded entry, share its address, add an
 * event to the calendar, and fall back to the error view when an entry can't be loaded.
 */
package hu.brilador.helysegkalauz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsAndEventsTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Taps the home tile that holds the label {@code label}. */
    private <T extends android.app.Activity> T fromHome(int label, Class<T> screen) {
        // The click goes to the label's parent, the tile itself, because the label's id is the one
        // the test knows.
        MainActivity home = Screens.start(MainActivity.class, new Intent(app, MainActivity.class));
        ((View) home.findViewById(label).getParent()).performClick();
        return Screens.follow(home, screen);
    }

    /**
     * getChildAt counts the cards laid out on screen, so index matches the list position only
     * while the list shows from its top.
     */
    private static void tapCard(android.app.Activity list, int id, int index) {
        ((RecyclerView) list.findViewById(id)).getChildAt(index).performClick();
    }

    @Test
    public void theNewsListShowsTheNewsAndOpensTheTappedArticle() {
        NewsListActivity news = fromHome(R.id.hirekblocktext, NewsListActivity.class);
        assertEquals("Hírek", Screens.text(news, R.id.toolbartitle));
        assertEquals(Arrays.asList("Megújul a főtér", "Új buszmenetrend"), Screens.cards(news, R.id.newslist, R.id.title));
        assertEquals(Arrays.asList("2026-12-01", "2026-12-10"), Screens.cards(news, R.id.newslist, R.id.date));

        // The second card is tapped, so the extras must come from that article and not from the
        // first.
        tapCard(news, R.id.newslist, 1);
        Intent article = shadowOf(news).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        // The content id is read with 0 as its default, so a missing extra fails the check instead
        // of matching.
        assertEquals(2, article.getIntExtra("contentid", 0));
        assertEquals("Új buszmenetrend", article.getStringExtra("title"));
        assertEquals("http://town.guide.example/img/news.png", article.getStringExtra("coverimg"));
    }

    @Test
    public void anArticleShowsItsEntryAndSharesItsUrl() {
        new HelperData(app).setLangEN();
        ArticleActivity article = Screens.start(ArticleActivity.class,
                new Intent(app, ArticleActivity.class).putExtra("contentid", 1).putExtra("title", "The main square"));
        // The entry loads after start, so the test waits for the content view before reading any
        // text.
        Screens.waitUntil(() -> Screens.shown(article, R.id.content));

        assertEquals("The main square is renewed", Screens.text(article, R.id.maindetailtitle));
        // The toolbar takes the loaded entry's title, not the title extra passed in the intent.
        assertEquals("The main square is renewed", Screens.text(article, R.id.toolbartitle));
        assertEquals("Work on the main square starts in spring.", Screens.text(article, R.id.maindetailtext));
        assertEquals("Published: 2026-12-01", Screens.text(article, R.id.date));
        assertFalse(Screens.shown(article, R.id.loading));

        article.ShareClick(null);
        // Sharing wraps a send intent in a chooser; the shared text is the entry's web address,
        // which ends in its content id.
        Intent chooser = shadowOf(article).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://town.guide.example/news/1", share.getStringExtra(Intent.EXTRA_TEXT));

        Screens.backCloses(article);
    }

    @Test
    public void anEntryTheApiDoesNotHaveShowsTheErrorViewAndItsReload() {
        ArticleActivity article = Screens.start(ArticleActivity.class,
                new Intent(app, ArticleActivity.class).putExtra("contentid", 999));
        // The API has no entry for content id 999, so the error view appears, with its texts in
        // Hungarian, the language used when none is stored.
        Screens.waitUntil(() -> Screens.shown(article, R.id.error));
        assertEquals("Hálózati hiba.", Screens.text(article, R.id.networkerrortext));
        assertEquals("Frissítés", Screens.text(article, R.id.networkerrorbutton));
        assertFalse(Screens.shown(article, R.id.content));

        article.findViewById(R.id.networkerrorbutton).performClick();
        // The reload shows the loading view at once, before its request comes back with the same
        // error.
        assertTrue(Screens.shown(article, R.id.loading));
        Screens.waitUntil(() -> Screens.shown(article, R.id.error));
    }

    @Test
    public void theEventsListShowsDateAndTimeAndOpensTheTappedEvent() {
        EventsListActivity events = fromHome(R.id.esemenyekblocktext, EventsListActivity.class);
        assertEquals("Események", Screens.text(events, R.id.toolbartitle));
        assertEquals(Arrays.asList("Adventi koncert", "Téli vásár"), Screens.cards(events, R.id.eventslist, R.id.title));
        // Each date line is the event's date and time joined by one space, as EventsListAdapter
        // binds them.
        assertEquals(Arrays.asList("2026-12-24 16:00", "2027-01-15 10:00"), Screens.cards(events, R.id.eventslist, R.id.date));

        tapCard(events, R.id.eventslist, 0);
        EventActivity event = Screens.follow(events, EventActivity.class);
        assertEquals("Adventi koncert", Screens.text(event, R.id.toolbartitle));
    }

    @Test
    public void anEventShowsItsEntryAndGoesIntoTheCalendar() {
        EventActivity event = Screens.start(EventActivity.class,
                new Intent(app, EventActivity.class).putExtra("contentid", 12));
        Screens.waitUntil(() -> Screens.shown(event, R.id.content));
        assertEquals("Téli vásár", Screens.text(event, R.id.maindetailtitle));
        assertEquals("2027-01-15 10:00", Screens.text(event, R.id.datetimetext));

        event.AddToCalendar(null);
        Intent insert = shadowOf(event).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The calendar insert carries the event's start as epoch milliseconds, next to its title.
        assertEquals(1800003600000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Téli vásár", insert.getStringExtra(CalendarContract.Events.TITLE));

        event.ShareClick(null);
        Intent share = shadowOf(event).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://town.guide.example/event/12", share.getStringExtra(Intent.EXTRA_TEXT));

        Screens.backCloses(event);

        // An entry without a timestamp can't be read: the error view shows, not a calendar button that fails.
        EventActivity unreadable = Screens.start(EventActivity.class,
                new Intent(app, EventActivity.class).putExtra("contentid", 13));
        // The wait ends once loading is gone, whatever view comes next, so the asserts below can
        // tell an error view from content.
        Screens.waitUntil(() -> !Screens.shown(unreadable, R.id.loading));
        assertTrue(Screens.shown(unreadable, R.id.error));
        assertFalse(Screens.shown(unreadable, R.id.content));
    }
}
