// Stand-in for the Smaato SDK's AdReceiveListener (not the SDK itself): only what this project calls.
package com.smaato.soma;

public interface AdReceiveListener {

    void onReceiveAd(AdContainer container, AdResponse2 response);
}
