/*
 * Application entry point and static settings store. onCreate saves the application context, sets
 * up the shared ImageLoader and starts the call-related components. Every static helper below
 * reads that saved context, so none of them may run before onCreate. Picture settings are plain
 * strings in the private "settings" preferences file, and the city and province come from reverse
 * geocoding the last known location.
 */
package me.dorvodex.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.dorvodex.receiver.Monitor;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;
import java.util.Locale;

/**
 * The application: keeps the context, starts the image loader and the call listener, and holds
 * the picture settings (personal, incoming "Laidian" and outgoing "qudian" pictures) in
 * SharedPreferences.
 */
public class App extends Application {

    /**
     * Set in onCreate; the static helpers throw NullPointerException if they are called before it.
     */
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).build();
        // Must run before any ImageLoader.displayImage call, which is why the adapters can take
        // the singleton as already set up.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .defaultDisplayImageOptions(options).build());
        new com.dorvodex.receiver.App(this);
        Monitor.getInstance().init(this);
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Reopened on every call; the platform caches SharedPreferences per file name, so repeated
     * calls are cheap.
     */
    private static SharedPreferences prefs() {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    private static String get(String key) {
        // An unset key reads as an empty string, never null, so callers test for "" rather than
        // null.
        return prefs().getString(key, "");
    }

    private static void set(String key, String value) {
        // commit writes synchronously on the calling thread, so the value is on disk when the
        // setter returns.
        prefs().edit().putString(key, value).commit();
    }

    public static String getPersonalImagePath() {
        return get("personalImagePath");
    }

    public static void setPersonalImagePath(String path) {
        set("personalImagePath", path);
    }

    public static String getLaidianImagePath() {
        return get("laidianImagePath");
    }

    public static void setLaidianImagePath(String path) {
        set("laidianImagePath", path);
    }

    public static String getqudianImagePath() {
        return get("qudianImagePath");
    }

    public static void setqudianImagePath(String path) {
        set("qudianImagePath", path);
    }

    /**
     * Kept apart from quImageType, so the incoming and outgoing pictures each have their own type.
     */
    public static String getImageType() {
        return get("imageType");
    }

    public static void setImageType(String type) {
        set("imageType", type);
    }

    public static String getquImageType() {
        return get("quImageType");
    }

    public static void setquImageType(String type) {
        set("quImageType", type);
    }

    public static int getScreenWidth() {
        // Width of the current display in pixels, which changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getCity() {
        Address address = lastAddress();
        // Empty string when there is no location, no geocoding result or no locality.
        return address == null || address.getLocality() == null ? "" : address.getLocality();
    }

    public static String getProvince() {
        Address address = lastAddress();
        return address == null || address.getAdminArea() == null ? "" : address.getAdminArea();
    }

    /** The address of the device's last known location, or null when it is unknown. */
    private static Address lastAddress() {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Only enabled providers are tried, and the first one with a cached fix is geocoded
            // even if another provider's fix is newer.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    // Asks for a single result. Geocoder can throw IOException, and a missing
                    // location permission throws SecurityException; both land in the catch below.
                    List<Address> list = new Geocoder(context, Locale.getDefault())
                            .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    return list == null || list.isEmpty() ? null : list.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
