/*
 * Checks the static helpers of FAdsObject: tablet detection, dp-to-px conversion, the connection
 * name and the banner maximum size. The banner size has a value only after a config has been
 * started.
 */
package com.almedex.fads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * At xhdpi density 2, 10 dp is 20 px.
 */
@Config(qualifiers = "xhdpi")
public class FacadeHelpersTest extends FAdsTestBase {

    @Test
    public void facadeHelpersAnswerFromTheScreenTheNetworkAndTheConfig() {
        assertFalse(FAdsObject.isTabletScreen(activity));
        assertEquals(20, FAdsObject.dpToPx(activity, 10));
        // With no config started, there is no banner size.
        assertNull(FAdsObject.getBannerMaxSize());

        assertEquals("unknown", FAdsObject.getConnectionName(null));
        NetworkInfo lte = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // The shadow network info has no subtype name of its own, so it is set here to make
        // getConnectionName report "LTE".
        ReflectionHelpers.callInstanceMethod(lte, "setSubtype", ClassParameter.from(int.class, TelephonyManager.NETWORK_TYPE_LTE),
                ClassParameter.from(String.class, "LTE"));
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(lte);
        assertEquals("LTE", FAdsObject.getConnectionName(activity));

        start(config("", ""));
        // On a phone the banner maximum size is 320x50. ConfigTest expects a width of 728 on a
        // tablet.
        assertEquals(320, FAdsObject.getBannerMaxSize().getWidthDp());
        assertEquals(50, FAdsObject.getBannerMaxSize().getHeightDp());

        // The added qualifier applies only to activities built after this line, so only the new
        // activity is a tablet.
        RuntimeEnvironment.setQualifiers("+sw728dp");
        Activity tablet = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(FAdsObject.isTabletScreen(tablet));
    }
}
