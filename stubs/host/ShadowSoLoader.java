/*
 * Stand-in for the device's native-library loader (stubs/): a Robolectric shadow of Fresco's
 * SoLoader, named in robolectric.properties. The host has no native libraries of the app:
 * init does nothing and loading a library fails as it does where the library is missing.
 */
import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }

    @Implementation
    public static boolean loadLibrary(String shortName) {
        throw new UnsatisfiedLinkError("no native library " + shortName + " on this host");
    }

    @Implementation
    public static boolean loadLibrary(String shortName, int loadFlags) {
        return loadLibrary(shortName);
    }
}
