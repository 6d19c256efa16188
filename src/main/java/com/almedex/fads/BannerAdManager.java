package com.almedex.fads;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

/**
 * Manages two banner views and swaps them
 */

class BannerAdManager {
    private Activity activity;
    private ViewGroup container;

    BannerAdView currentBanner;
    BannerAdView firstBanner;
    BannerAdView secondBanner;

    private Handler handler;
    private boolean autoRefresh;
    private boolean visible;
    private boolean paused;
    private boolean needsLayout = true;
    ViewGroup.LayoutParams layoutParams;
    private boolean pending = false;
    private final FAdsTargeting targeting = new FAdsTargeting();

    /**
     * Both banners start invisible with their own autorefresh off; only the first begins loading
     * and becomes current, and both are added to the container last.
     */
    protected BannerAdManager(Activity activity, ViewGroup container, FAdsManager.AdConfig config, FAdsListener listener) {
        this.activity = activity;
        this.handler = new Handler(activity.getMainLooper());
        autoRefresh = false;
        firstBanner = new FirstBannerView(this, activity, config, listener);
        firstBanner.setVisibility(View.INVISIBLE);

        secondBanner = new SecondBannerView(this, activity, config, listener);
        secondBanner.setVisibility(View.INVISIBLE);

        setAdUnitId(config.bannerUnitId);
        setRefreshInterval(config.bannerLoadDelayMs, config.bannerShowTimeMs);

        firstBanner.startAmazonLoad();
        firstBanner.setAutorefreshEnabled(false);
        secondBanner.setAutorefreshEnabled(false);

        currentBanner = firstBanner;

        attachToContainer(container);
    }

    /**
     * Checks whether we should proceed with ad swap
     *
     * @return true if we can and should swap the banners
     */

    final boolean isSwapAllowed() {
        // All three conditions must hold; paused or hidden banners never swap.
        return (autoRefresh && (getCurrentBanner().getVisibility() == View.VISIBLE) && !paused);
    }

    /**
     * Swaps the banners
     */

    final void swapBanner() {
        // A swap happens only when the hidden banner is ready; otherwise nothing changes. Each
        // swap posts a reload of the now hidden banner and the next swap.
        if (currentBanner == null) {
            currentBanner = firstBanner;
        } else if (currentBanner.equals(firstBanner) && secondBanner.isBannerReady()) {
            // Invisible to make 2nd banner visible
            firstBanner.setBannerReady(false);
            firstBanner.setRefreshDue(false);
            secondBanner.setRefreshDue(false);
            // Visibility is switched only while the outgoing banner still has a parent, but
            // currentBanner changes either way.
            if (firstBanner.getParent()!=null) {
                firstBanner.setVisibility(View.INVISIBLE);
                secondBanner.setLayoutParams(layoutParams);
                secondBanner.setVisibility(View.VISIBLE);
            }
            FAdsUtils.logDebug( "banner swap uuid = " + firstBanner.requestId + " to banner uuid = " + secondBanner.requestId);
            // Next banner choice
            currentBanner = secondBanner;
            // After we swap the banners, we should launch loading of the hidden banner.
            handler.postDelayed(new LoadFirstBannerTask(this), currentBanner.getRetryDelay());
            // Schedule the next swap after the refresh interval
            handler.postDelayed(new RefreshAndSwapTask(this), currentBanner.getRefreshInterval());
            // Report the impression of the now visible banner
            currentBanner.reportBannerImpression();
        } else if (currentBanner.equals(secondBanner) && firstBanner.isBannerReady()) {
            // Invisible to make 1st banner visible
            secondBanner.setBannerReady(false);
            firstBanner.setRefreshDue(false);
            secondBanner.setRefreshDue(false);
            if (secondBanner.getParent()!=null) {
                secondBanner.setVisibility(View.INVISIBLE);
                firstBanner.setLayoutParams(layoutParams);
                firstBanner.setVisibility(View.VISIBLE);
            }
            FAdsUtils.logDebug( "banner swap uuid = " + secondBanner.requestId + " to banner uuid = " + firstBanner.requestId);
            // Next banner choice
            currentBanner = firstBanner;
            // After we swap the banners, we should launch loading of the hidden banner.
            handler.postDelayed(new LoadSecondBannerTask(this), currentBanner.getRetryDelay());
            // Schedule the next swap after the refresh interval
            handler.postDelayed(new RefreshAndSwapTask(this), currentBanner.getRefreshInterval());
            // Report the impression of the now visible banner
            currentBanner.reportBannerImpression();
        }
    }

    /**
     * Sets up the ads placement
     *
     * @param newPlacement  new placement
     */

    public void setPlacement(String newPlacement) {
        if (firstBanner != null) {
            firstBanner.setPlacement(newPlacement);
        }
        if (secondBanner != null) {
            secondBanner.setPlacement(newPlacement);
        }
    }

    /**
     * Get current banner.
     *
     * @return The current banner.
     */

    protected BannerAdView getCurrentBanner() {
        return currentBanner;
    }

    /**
     * Pauses current banner and cancels all banner loadings
     */

    protected void pause() {
        paused = true;
        if (firstBanner != null) {
            firstBanner.setAutoRefresh(false);
        }
        if (secondBanner != null) {
            secondBanner.setAutoRefresh(false);
        }
        // Cancels every pending load and swap posted on this handler.
        handler.removeCallbacksAndMessages(null);

        // visible keeps the caller's wish, so pause hides the banner without clearing it and
        // resume can show it again.
        if (visible) {
            applyVisibility(View.INVISIBLE);
        }
    }

    /**
     * Resume the current banner
     */

    protected void resume() {
        paused = false;
        if (firstBanner != null) {
            firstBanner.setAutoRefresh(true);
        }
        if (secondBanner != null) {
            secondBanner.setAutoRefresh(true);
        }
        if (visible) {
            applyVisibility(View.VISIBLE);
        }
    }

    /**
     * Attaches the current banner to the container
     *
     * @param container  parent container
     */

    protected void attachToContainer(ViewGroup container) {
        this.container = container;

        // The container must be non-null, and each banner must have no parent yet, since addView
        // throws for a child that already has one.
        this.container.addView(firstBanner);
        this.container.addView(secondBanner);
        if (layoutParams != null) {
            firstBanner.setLayoutParams(layoutParams);
            secondBanner.setLayoutParams(layoutParams);
        }
    }

    private void applyVisibility(int visibility) {
        // Logging happens only when the visibility actually changes.
        boolean needsLog = visibility != currentBanner.getVisibility();
        currentBanner.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            setAutoRefresh(false);
            if (needsLog) {
                FAdsUtils.logDebug("banner hide with uuid = " + currentBanner.requestId);
            }
        } else {
            setAutoRefresh(true);
            if (needsLog) {
                FAdsUtils.logDebug("banner show with uuid = " + currentBanner.requestId);
            }
        }
    }

    protected void setAdUnitId(String adUnitId) {
        firstBanner.setAdUnitId(adUnitId);
        secondBanner.setAdUnitId(adUnitId);
    }

    /**
     * Checks the layout
     * Restores the container's children if the layout was damaged and swaps the banners if needed
     *
     * @param sender view that raised this call
     */

    void resetLayoutIfNeeded(BannerAdView sender) {
        // Does nothing unless a swap is allowed.
        if (!isSwapAllowed()) {
            return;
        }
        if (layoutParams != null) {
            // Expects exactly the two banners; any other count rebuilds the container, and since
            // removeAllViews detaches both, both are re-added invisible.
            if (container.getChildCount() != 2) {
                FAdsUtils.logDebug("banner layout's children count: " + container.getChildCount() + "\nResetting layout...");
                //we need to restore the container's children
                container.removeAllViews();
                if (firstBanner.getParent() == null) {
                    container.addView(firstBanner, layoutParams);
                    firstBanner.setVisibility(View.INVISIBLE);
                }
                if (secondBanner.getParent() == null) {
                    container.addView(secondBanner, layoutParams);
                    secondBanner.setVisibility(View.INVISIBLE);
                }

                if (visible) {
                    getCurrentBanner().setVisibility(View.VISIBLE);
                }
            }
        }
        // Swaps only when the sender is the hidden banner and the current one has used up its
        // interval, or on the first layout; needsLayout is then cleared for good.
        if (((currentBanner.isRefreshDue()) || needsLayout) && !sender.equals(currentBanner)) {
            needsLayout = false;
            swapBanner();
        }
    }

    protected Activity getActivity() {
        return activity;
    }

    /**
     * Change banners visibility.
     *
     * @param visibility The new visibility for banners.
     */
    protected void setVisible(int visibility) {
        visible = visibility == View.VISIBLE;
        applyVisibility(visibility);
    }

    /**
     * Destroys the banners and cancels all the tasks
     */
    protected void destroyBanners() {
        // Refresh is turned off before destroying so no new work starts; pending handler tasks are
        // dropped afterwards.
        firstBanner.setAutoRefresh(false);
        secondBanner.setAutoRefresh(false);

        firstBanner.destroy();
        secondBanner.destroy();
        container.removeAllViews();

        handler.removeCallbacksAndMessages(null);
        targeting.clearAll();
    }

    /**
     * Set a new activity.
     *
     * @param activity The new activity.
     */

    protected void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Set auto refresh for this ad.
     *
     * @param autoRefresh True to set this ad to refresh automatically, false otherwise.
     */

    private void setAutoRefresh(boolean autoRefresh) {
        // On a change from off to on, the current banner is marked refresh due, then the hidden one
        // is swapped in if ready or else starts loading.
        if (autoRefresh && !this.autoRefresh) {
            currentBanner.setRefreshDue(true);
            if (firstBanner != null) {
                firstBanner.setAutoRefresh(true);
            }
            if (secondBanner != null) {
                secondBanner.setAutoRefresh(true);
            }
            if (currentBanner.equals(secondBanner)) {
                if (firstBanner.isBannerReady()) {
                    swapBanner();
                } else {
                    firstBanner.startAmazonLoad();
                }
            } else if (currentBanner.equals(firstBanner)) {
                if (secondBanner.isBannerReady()) {
                    swapBanner();
                } else {
                    secondBanner.startAmazonLoad();
                }
            }
        }
        // Turning off cancels every pending load and swap on the handler.
        if (!autoRefresh) {
            handler.removeCallbacksAndMessages(null);
            if (firstBanner != null) {
                firstBanner.setAutoRefresh(false);
            }
            if (secondBanner != null) {
                secondBanner.setAutoRefresh(false);
            }
        }
        if (autoRefresh != this.autoRefresh) {
            FAdsUtils.logDebug("auto refresh = " + autoRefresh);
        }
        this.autoRefresh = autoRefresh;
    }

    /**
     * Passes the timing values to both banner views
     *
     * @param minRefreshDelay        base delay before the hidden banner reloads
     * @param defaultRefreshInterval refresh interval when the server sends none
     *
     */

    protected void setRefreshInterval(long minRefreshDelay, long defaultRefreshInterval) {
        // Both banners get the same two values, so either one times its refresh alike.
        firstBanner.setRefreshTimes(minRefreshDelay, defaultRefreshInterval);
        secondBanner.setRefreshTimes(minRefreshDelay, defaultRefreshInterval);
    }

    /**
     * Set the listener for all the ad events callback.
     *
     * @param listener The instance of {@link FAdsListener}.
     */

    protected void setListener(FAdsListener listener) {
        if (firstBanner != null) {
            firstBanner.setListener(listener);
        }
        if (secondBanner != null) {
            secondBanner.setListener(listener);
        }
    }
}
