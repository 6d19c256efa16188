/*
 * Reads the ad settings of the owner's container on a background task and returns them as the
 * task's result; the container is created by InitVideoTask.
 */
package com.smaato.soma.multiinterstitial;

import com.smaato.soma.AdSettings2;
import com.smaato.soma.BackgroundTask;

class GetAdSettingsTask
    extends BackgroundTask<AdSettings2> {

    final MultiAdInterstitial owner;

    GetAdSettingsTask(final MultiAdInterstitial owner) {
        this.owner = owner;

    }


    @Override
    public AdSettings2 process() {
        return this.owner.container.getAdSettings();
    }
}
