// Stand-in for the Smaato SDK's NativeAd (not the SDK itself): only what this project calls.
package com.smaato.soma.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.moat.analytics.mobile.sma.NativeDisplayTracker;
import com.smaato.soma.AdContainer;
import com.smaato.soma.AdLoader;
import com.smaato.soma.AdReceiveListener;
import com.smaato.soma.AdResponse2;
import com.smaato.soma.AdSettings2;
import com.smaato.soma.AdSettingsProvider;
import com.smaato.soma.AdType;
import com.smaato.soma.ErrorCode;
import com.smaato.soma.internal.AdContainerFactory;
import com.smaato.soma.logging.LogEntry;
import com.smaato.soma.logging.LogLevel;
import com.smaato.soma.logging.SdkLogger;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Flow: loadAd asks the container for a NATIVE ad, onReceiveAd runs NativeLoadAdTask, which loads
 * the content; once no image download is pending, NotifyReceiveAdTask tells the adListener. A tap
 * on the registered view runs NativeClickTask.
 */
public class NativeAd implements AdReceiveListener, AdLoader, AdSettingsProvider {

    /**
     * Which content a load fetches; only IMAGE (and ALL) needs a download.
     */
    public enum ContentType {
        ALL,
        TITLE,
        TEXT,
        IMAGE
    }

    /**
     * What a click opens (clickUrl, null when no ad is loaded) and reports (clickData: the ad id).
     */
    static class ClickTarget {

        final NativeAd outer;

        final String clickUrl;

        final String clickData;

        ClickTarget(final NativeAd outer, final String clickUrl, final String clickData) {
            this.outer = outer;
            this.clickUrl = clickUrl;
            this.clickData = clickData;
        }
    }

    private static final String TAG = "NativeAd";

    final Context context;

    final AtomicInteger pendingDownloads = new AtomicInteger();

    boolean loading;

    String adId;

    /**
     * The container of the last answer, set by NativeLoadAdTask.
     */
    AdContainer container;

    AdResponse2 response;

    NativeAdData adData;

    ContentType contentType = ContentType.ALL;

    AdReceiveListener adListener;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final AdContainer requestContainer;

    private NativeAdListener nativeAdListener;

    private View registeredView;

    private AdResponse2 notifiedResponse;

    public NativeAd(final Context context) {
        this.context = context;
        final AdSettings2 settings = new AdSettings2();
        settings.setAdType(AdType.NATIVE);
        this.requestContainer = AdContainerFactory.getInstance().createContainer(context, settings);
        this.requestContainer.addAdListener(this);
    }

    /**
     * The settings of the requests; they ask for NATIVE ads.
     */
    @Override
    public AdSettings2 getAdSettings() {
        return requestContainer.getAdSettings();
    }

    /**
     * Asks for an ad, answered later on the main looper; ignored while a request is pending.
     */
    @Override
    public void loadAd() {
        if (loading) {
            SdkLogger.log(new LogEntry(TAG, "A native ad is already loading", 1, LogLevel.DEBUG));
            return;
        }
        loading = true;
        requestContainer.asyncLoadNewAd();
    }

    @Override
    public void onReceiveAd(final AdContainer container, final AdResponse2 response) {
        new NativeLoadAdTask(this, response, container).execute();
    }

    /**
     * Told of each loaded ad (once its content is in) and of each failed answer.
     */
    public void setAdListener(final AdReceiveListener adListener) {
        this.adListener = adListener;
    }

    public void setNativeAdListener(final NativeAdListener nativeAdListener) {
        this.nativeAdListener = nativeAdListener;
    }

    public NativeAdListener getNativeAdListener() {
        return nativeAdListener;
    }

    /**
     * ALL (or null) loads all content; another type loads only that part.
     */
    public void setContentType(final ContentType contentType) {
        this.contentType = contentType;
    }

    /**
     * Shows the ad in the view: a tap on it opens the ad's click url. The view's own touch
     * listener is replaced; a view registered before is released.
     */
    public void registerView(final View view) {
        if (registeredView != null && registeredView != view) {
            registeredView.setOnTouchListener(null);
        }
        registeredView = view;
        final GestureDetector detector = new GestureDetector(context, new TapListener(), handler);
        view.setOnTouchListener(new NativeTouchListener(this, detector));
        if (hasViewTracker(adData)) {
            adData.getViewTracker().unregisterView();
            adData.getViewTracker().registerViewForInteraction(view);
        }
    }

    public View getRegisteredView() {
        return registeredView;
    }

    boolean hasViewTracker(final NativeAdData nativeAdData) {
        return nativeAdData != null && nativeAdData.getViewTracker() != null;
    }

    void loadAllContent(final AdResponse2 response) {
        downloadImage(response.getNativeAdData());
    }

    /**
     * Title and text come with the data; only the image has to be downloaded.
     */
    void loadContent(final NativeAdData nativeData) {
        if (contentType == ContentType.IMAGE || contentType == ContentType.ALL) {
            downloadImage(nativeData);
        }
    }

    /**
     * Simulated: nothing reaches the network; the image counts as fetched in a later post.
     */
    private void downloadImage(final NativeAdData nativeData) {
        if (nativeData == null || nativeData.getImageUrl() == null) {
            return;
        }
        pendingDownloads.incrementAndGet();
        handler.post(() -> {
            nativeData.setImageDownloaded(true);
            pendingDownloads.decrementAndGet();
            notifyIfReady();
        });
    }

    /**
     * Posts NotifyReceiveAdTask once per loaded ad, when no download is pending.
     */
    void notifyIfReady() {
        final AdResponse2 current = response;
        if (pendingDownloads.get() == 0 && current != null && current != notifiedResponse
                && current.getErrorCode() == ErrorCode.NO_ERROR) {
            notifiedResponse = current;
            handler.post(new NotifyReceiveAdTask(this));
        }
    }

    /**
     * Nothing is sent anywhere: the click is logged and told to the NativeAdListener.
     */
    void reportClick(final String clickData) {
        SdkLogger.log(new LogEntry(TAG, "Click on ad " + clickData, 1, LogLevel.DEBUG));
        final NativeAdListener listener = nativeAdListener;
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    void trackUserInteraction(final NativeDisplayTracker.MoatUserInteractionType type) {
        SdkLogger.log(new LogEntry(TAG, "User interaction " + type + " on ad " + adId, 1, LogLevel.DEBUG));
    }

    /**
     * A tap is a down and an up close together (within the touch slop, before a long press):
     * its up runs NativeClickTask. The down is claimed too, so the up reaches the view.
     */
    private final class TapListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(final MotionEvent event) {
            return true;
        }

        @Override
        public void onShowPress(final MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(final MotionEvent event) {
            final NativeAdData data = adData;
            final String clickUrl = data != null ? data.getClickUrl() : null;
            new NativeClickTask(new ClickTarget(NativeAd.this, clickUrl, adId)).execute();
            return true;
        }

        @Override
        public boolean onScroll(final MotionEvent first, final MotionEvent event, final float distanceX, final float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(final MotionEvent event) {
        }

        @Override
        public boolean onFling(final MotionEvent first, final MotionEvent event, final float velocityX, final float velocityY) {
            return false;
        }
    }
}
