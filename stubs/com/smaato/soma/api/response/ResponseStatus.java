// Stand-in for the Smaato SDK's ResponseStatus (not the SDK itself): only what this project calls.
package com.smaato.soma.api.response;

public enum ResponseStatus {
    SUCCESS,
    ERROR
}
