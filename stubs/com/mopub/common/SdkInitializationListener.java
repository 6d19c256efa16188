// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.common;

public interface SdkInitializationListener {

    void onInitializationFinished();
}
