// Stand-in for the Smaato SDK's BannerConfig (not the SDK itself): only what this project calls.
package com.smaato.soma.banner;

public final class BannerConfig {

    private BannerConfig() {
    }

    /**
     * How a container's banners behave; the stand-in has no options to set.
     */
    public static class Settings {
    }
}
