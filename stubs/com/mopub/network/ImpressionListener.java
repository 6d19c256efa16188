// Stand-in for the MoPub SDK (not the SDK itself): only what this project calls.
package com.mopub.network;

/**
 * The project only holds and unregisters a listener, so no callback is declared.
 */
public interface ImpressionListener {
}
