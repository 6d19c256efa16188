/*
 * Applies a received response to a NativeAd on a background task. It clears the loading flag and
 * stores the ad id, container and response on the owner. For an error-free NATIVE response it
 * loads the ad data's content, checks readiness and re-registers any view already registered.
 * Other responses report a general error to the native listener, if set, and are then passed on to
 * the ad listener.
 */
package com.smaato.soma.nativead;

import com.smaato.soma.AdContainer;
import com.smaato.soma.AdResponse2;
import com.smaato.soma.AdType;
import com.smaato.soma.BackgroundTask;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.logging.LogEntry;
import com.smaato.soma.logging.LogLevel;
import com.smaato.soma.logging.SdkLogger;

class NativeLoadAdTask
    extends BackgroundTask<Void> {

    final AdContainer container;

    final AdResponse2 response;

    final NativeAd owner;

    NativeLoadAdTask(final NativeAd owner, final AdResponse2 response, final AdContainer container) {
        this.owner = owner;
        this.response = response;
        this.container = container;

    }

    @Override
    public Void process() {
        // Cleared before the null check, so even a null response ends the loading state.
        this.owner.loading = false;
        if (this.response == null) {
            return null;
        }
        this.owner.adId = this.response.getAdId();
        this.owner.container = this.container;
        this.owner.response = this.response;
        if (this.response.getErrorCode() == ErrorCode.NO_ERROR && this.response.getAdType() == AdType.NATIVE) {
            this.owner.adData = this.response.getNativeAdData();
            // A native response without ad data returns here, before readiness is checked or any
            // listener is told.
            if (this.owner.adData == null) {
                return null;
            }
            // A null content type is treated like ALL; any other type first sets the native config
            // on the data, then loads only that content.
            if (this.owner.contentType == null || this.owner.contentType.equals(NativeAd.ContentType.ALL)) {
                this.owner.loadAllContent(this.response);
            }
            else {
                this.owner.adData.setNativeAdConfig(this.response.getNativeAdConfig());
                this.owner.loadContent(this.owner.adData);
            }
            this.owner.notifyIfReady();
            SdkLogger.log(new LogEntry("NATIVE", "Ad available", 1, LogLevel.DEBUG));
            if (this.response.getNativeAdConfig() != null) {
                this.owner.adData.setNativeAdConfig(this.response.getNativeAdConfig());
            }
            // Unregistering and then registering the owner's view again makes the view tracker
            // follow the newly loaded ad data.
            if (this.owner.hasViewTracker(this.response.getNativeAdData()) && this.owner.getRegisteredView() != null) {
                this.owner.adData.getViewTracker().unregisterView();
                this.owner.adData.getViewTracker().registerViewForInteraction(this.owner.getRegisteredView());
            }
            return null;
        }
        else if (this.owner.getNativeAdListener() != null) {
            final ErrorCode errorCode = ErrorCode.GENERAL_ERROR;
            this.owner.getNativeAdListener().onError(errorCode, errorCode.getDescription());
        }
        if (this.owner.adListener != null) {
            this.owner.adListener.onReceiveAd(this.owner.container, this.response);
        }
        return null;
    }
}
