// Stand-in for the Smaato SDK's AdResponse2 (not the SDK itself): only what this project calls.
package com.smaato.soma;

import com.smaato.soma.api.response.ResponseStatus;
import com.smaato.soma.nativead.NativeAdConfig;
import com.smaato.soma.nativead.NativeAdData;

/**
 * One answer of the ad server. Native data and config are set only for NATIVE ads.
 */
public class AdResponse2 {

    private final String adId;

    private final ResponseStatus status;

    private final AdType adType;

    private final ErrorCode errorCode;

    private final NativeAdData nativeAdData;

    private final NativeAdConfig nativeAdConfig;

    public AdResponse2(final String adId, final ResponseStatus status, final AdType adType, final ErrorCode errorCode,
            final NativeAdData nativeAdData, final NativeAdConfig nativeAdConfig) {
        this.adId = adId;
        this.status = status;
        this.adType = adType;
        this.errorCode = errorCode;
        this.nativeAdData = nativeAdData;
        this.nativeAdConfig = nativeAdConfig;
    }

    public String getAdId() {
        return adId;
    }

    public ResponseStatus getStatus() {
        return status;
    }

    public AdType getAdType() {
        return adType;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public NativeAdData getNativeAdData() {
        return nativeAdData;
    }

    public NativeAdConfig getNativeAdConfig() {
        return nativeAdConfig;
    }
}
