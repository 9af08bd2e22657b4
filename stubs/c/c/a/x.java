// Stand-in for the ad helper (interstitial ads): it loads and shows no ad. See README.
package c.c.a;

import android.app.Activity;

public class x {
    public x(Activity activity) {
    }

    /** Whether the ad is shown once loaded: never here. */
    public x a(boolean showWhenLoaded) {
        return this;
    }

    /** Sets the ad unit. */
    public x a(String unitId) {
        return this;
    }

    /** Whether test ads are used. */
    public x b(boolean testAds) {
        return this;
    }

    /** Loads: there is no ad service, so nothing loads. */
    public void a() {
    }

    /** Closes the ad. */
    public void b() {
    }
}
