// Stand-in for the Smaato SDK's native ad data (not the SDK itself): only what this project calls.
package com.smaato.soma.nativead;

/**
 * The content of one native ad, with the tracker of the view it is shown in.
 */
public class NativeAdData {

    private final String title;

    private final String text;

    private final String clickUrl;

    private final String imageUrl;

    private final ViewTracker viewTracker = new ViewTracker();

    private NativeAdConfig nativeAdConfig;

    private boolean imageDownloaded;

    public NativeAdData(final String title, final String text, final String clickUrl, final String imageUrl) {
        this.title = title;
        this.text = text;
        this.clickUrl = clickUrl;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public ViewTracker getViewTracker() {
        return viewTracker;
    }

    public NativeAdConfig getNativeAdConfig() {
        return nativeAdConfig;
    }

    public void setNativeAdConfig(final NativeAdConfig nativeAdConfig) {
        this.nativeAdConfig = nativeAdConfig;
    }

    /**
     * True once the image at getImageUrl() has been fetched (simulated: nothing is downloaded).
     */
    public boolean isImageDownloaded() {
        return imageDownloaded;
    }

    void setImageDownloaded(final boolean imageDownloaded) {
        this.imageDownloaded = imageDownloaded;
    }
}
