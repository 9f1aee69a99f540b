/*
 * Turns incoming push data messages into a localised notification that opens the referenced news
 * article or event. Title and text are read from keys suffixed with the current language code, and
 * the message id keys both the notification and its tap intent.
 */
package hu.brilador.helysegkalauz;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class NotyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        HelperData HP = new HelperData(this.getApplicationContext());

        Map<String, String> data = remoteMessage.getData();

        Log.d("FCM custom msg",data.toString());

        // With German selected, the keys are "msgtitlede" and "msgtextde". A message without a
        // title for the current language posts nothing.
        String title = data.get("msgtitle"+HP.getLangCode().toLowerCase());
        String text = data.get("msgtext"+HP.getLangCode().toLowerCase());
        if(title!=null){
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this)
                            .setSmallIcon(R.drawable.notificationicon)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentTitle(title)
                            .setContentText(text)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                            .setAutoCancel(true);


            Intent resultIntent;
            // Only "news" opens ArticleActivity; every other category opens EventActivity.
            // contentcategory, contentid and msgid must be present, and the ids must be numeric,
            // or this method throws.
            if(data.get("contentcategory").equals("news")){
                resultIntent = new Intent(this, ArticleActivity.class);
            }else{
                resultIntent = new Intent(this, EventActivity.class);
            }
            resultIntent.putExtra("contentid",Integer.parseInt(data.get("contentid")));
            resultIntent.putExtra("title",title);
            resultIntent.putExtra("coverimg",data.get("msgimage"));

            // The parent stack gives Back a path into the app. Reusing msgid as the request code
            // with FLAG_UPDATE_CURRENT means a repeat message with the same id refreshes the
            // existing intent's extras.
            PendingIntent resultPendingIntent = TaskStackBuilder.create(this)
                    .addNextIntentWithParentStack(resultIntent)
                    .getPendingIntent(
                            Integer.parseInt(data.get("msgid")),
                            PendingIntent.FLAG_UPDATE_CURRENT
                    );
            mBuilder.setContentIntent(resultPendingIntent);

            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // A message with the same msgid replaces the existing notification; distinct ids
            // stack.
            mNotifyMgr.notify(Integer.parseInt(data.get("msgid")), mBuilder.build());
        }
    }
}
