// Stand-in for MoPub's Google mediation adapter (not the adapter itself): only its class name is used.
package com.mopub.mobileads;

public class GooglePlayServicesAdapterConfiguration {
}
