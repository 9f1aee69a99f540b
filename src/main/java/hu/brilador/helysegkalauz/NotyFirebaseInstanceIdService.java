/*
 * Subscribes the device to the "alluser" messaging topic whenever a new instance token is issued.
 */
package hu.brilador.helysegkalauz;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

public class NotyFirebaseInstanceIdService extends FirebaseInstanceIdService {



    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
        FirebaseMessaging.getInstance().subscribeToTopic("alluser");

    }

}
