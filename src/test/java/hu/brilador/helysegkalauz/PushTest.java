package hu.brilador.helysegkalauz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** The push service delivers a message's data to the app's messaging service. */
    private void deliver(String category, int id, String... data) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("contentcategory", category).putExtra("contentid", String.valueOf(id))
                .putExtra("msgid", String.valueOf(id)).putExtra("msgimage", "http://town.guide.example/img/news.png");
        for (int i = 0; i < data.length; i += 2) message.putExtra(data[i], data[i + 1]);
        Robolectric.buildService(NotyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    /** The screen on top of the notification's back stack. */
    private Intent opens(Notification notification) {
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    @Test
    public void aMessageNotifiesInTheAppLanguageAndOpensItsContent() {
        new HelperData(app).setLangEN();
        deliver("news", 2, "msgtitlehu", "Új buszmenetrend", "msgtitleen", "New bus timetable", "msgtexten", "From January");
        deliver("event", 11, "msgtitleen", "Advent concert", "msgtexten", "Choirs");
        deliver("news", 5, "msgtitlehu", "Csak magyarul", "msgtexthu", "Nincs angol cím");

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(nm).size());

        Notification news = shadowOf(nm).getNotification(2);
        assertEquals("New bus timetable", news.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("From January", news.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent article = opens(news);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(2, article.getIntExtra("contentid", 0));
        assertEquals("New bus timetable", article.getStringExtra("title"));

        Intent event = opens(shadowOf(nm).getNotification(11));
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals(11, event.getIntExtra("contentid", 0));
    }

    @Test
    public void aNewTokenSubscribesToTheAllUserTopic() {
        Robolectric.buildService(NotyFirebaseInstanceIdService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("alluser"));
    }
}
