// Stand-in for Fyber's MoPub mediation adapter (not the adapter itself): only its class name is used.
package com.fyber.mediation.mopub;

public class a_2 {
}
