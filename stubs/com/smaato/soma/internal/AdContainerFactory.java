// Stand-in for the Smaato SDK's AdContainerFactory (not the SDK itself): only what this project calls.
package com.smaato.soma.internal;

import android.content.Context;

import com.smaato.soma.AdSettings2;
import com.smaato.soma.UserSettings;
import com.smaato.soma.internal.core.BannerAdContainer;

public final class AdContainerFactory {

    private static final AdContainerFactory INSTANCE = new AdContainerFactory();

    private AdContainerFactory() {
    }

    public static AdContainerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * A null adSettings gives new default settings. The stand-in container needs no context.
     */
    public BannerAdContainer createContainer(final Context context, final AdSettings2 adSettings) {
        final AdSettings2 settings = adSettings != null ? adSettings : new AdSettings2();
        return new BannerAdContainer(settings, new UserSettings());
    }
}
