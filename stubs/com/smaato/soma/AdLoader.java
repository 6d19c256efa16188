// Stand-in for the Smaato SDK's AdLoader (not the SDK itself): only what this project calls.
package com.smaato.soma;

public interface AdLoader {

    void loadAd();
}
