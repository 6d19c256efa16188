// Stand-in for the Smaato SDK's UserSettings (not the SDK itself): only what this project calls.
package com.smaato.soma;

/**
 * Targeting data about the user; the stand-in ad server uses none, so it holds nothing.
 */
public class UserSettings {
}
