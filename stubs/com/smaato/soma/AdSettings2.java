// Stand-in for the Smaato SDK's AdSettings2 (not the SDK itself): only what this project calls.
package com.smaato.soma;

/**
 * What an ad request asks for. Both ids start at 0, which the stand-in ad server answers with an
 * error; the ad type starts as DISPLAY.
 */
public class AdSettings2 {

    private long publisherId;

    private long adspaceId;

    private AdType adType = AdType.DISPLAY;

    public long getPublisherId() {
        return publisherId;
    }

    public void setPublisherId(final long publisherId) {
        this.publisherId = publisherId;
    }

    public long getAdspaceId() {
        return adspaceId;
    }

    public void setAdspaceId(final long adspaceId) {
        this.adspaceId = adspaceId;
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(final AdType adType) {
        this.adType = adType;
    }
}
