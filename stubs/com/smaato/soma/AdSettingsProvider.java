// Stand-in for the Smaato SDK's AdSettingsProvider (not the SDK itself): only what this project calls.
package com.smaato.soma;

public interface AdSettingsProvider {

    AdSettings2 getAdSettings();
}
