/*
 * Sets up the owner on a background task started from the MultiAdInterstitial constructor. It
 * creates the video interstitial that the owner reuses for every video response and creates the ad
 * container. It then loads the config and initializes the SDK context.
 */
package com.smaato.soma.multiinterstitial;

import com.smaato.soma.BackgroundTask;
import com.smaato.soma.internal.AdContainerFactory;
import com.smaato.soma.internal.core.SdkContextManager;
import com.smaato.soma.internal.core.config.ConfigLoader;
import com.smaato.soma.video.VideoInterstitialAd;

class InitVideoTask
    extends BackgroundTask<Void> {

    final MultiAdInterstitial owner;

    InitVideoTask(final MultiAdInterstitial owner) {
        this.owner = owner;

    }


    @Override
    public Void process() {
        this.owner.videoAd = new VideoInterstitialAd(this.owner.context);
        this.owner.container = AdContainerFactory.getInstance().createContainer(this.owner.context, null);
        // Registering the owner here is what routes received ads back through its onReceiveAd into
        // LoadAdTask.
        this.owner.container.addAdListener(this.owner);
        ConfigLoader.getInstance().load();
        SdkContextManager.getInstance().init(this.owner.context);
        return null;
    }
}
