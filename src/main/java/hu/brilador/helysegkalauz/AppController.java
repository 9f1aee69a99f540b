package hu.brilador.helysegkalauz;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * The application: one Volley request queue for every screen, Fresco for the image views, and the
 * device's location, kept for getLastLocation() and broadcast as "hoppácskalocationchanged".
 */
public class AppController extends Application implements LocationListener {

    private static AppController mInstance;

    private RequestQueue mRequestQueue;
    private Location mLastLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Encoded images are kept in Java memory: that works everywhere, also where Fresco's native library can't be loaded.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }

    public Location getLastLocation() {
        return mLastLocation;
    }

    private boolean hasLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for both location permissions; the answer comes to the activity under request code 99.
     */
    public void checkLocationPermission(Activity activity) {
        if (!hasLocationPermission()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    99);
        }
    }

    /**
     * (Re)starts the location updates of every enabled provider, once the permission is granted.
     */
    @SuppressWarnings("MissingPermission")
    public void reconnectGoogleApi() {
        if (!hasLocationPermission()) {
            return;
        }
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(this);
        for (String provider : lm.getProviders(true)) {
            lm.requestLocationUpdates(provider, 10000, 10, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLastLocation = location;
        Intent intent = new Intent("hoppácskalocationchanged");
        intent.putExtra("lat", location.getLatitude());
        intent.putExtra("lon", location.getLongitude());
        sendBroadcast(intent);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
