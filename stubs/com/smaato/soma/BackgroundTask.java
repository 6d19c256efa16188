// Stand-in for the Smaato SDK's BackgroundTask (not the SDK itself): only what this project calls.
package com.smaato.soma;

/**
 * A unit of work; execute() runs process() at once, on the calling thread, and returns its result.
 */
public abstract class BackgroundTask<T> {

    public abstract T process();

    public T execute() {
        return process();
    }
}
