// Stand-in for the Smaato SDK's NativeAdListener (not the SDK itself): only what this project calls.
package com.smaato.soma.nativead;

import com.smaato.soma.ErrorCode;

/**
 * Told of a failed native ad load and of clicks; a loaded ad is reported to the NativeAd's
 * AdReceiveListener instead.
 */
public interface NativeAdListener {

    void onError(ErrorCode errorCode, String message);

    void onAdClicked();
}
