/*
 * Receives the consent manager's completion and error callbacks and re-posts each onto the
 * activity's UI thread as a task, passing itself so the task can reach the owning FAdsManager and
 * activity.
 */
package com.almedex.fads;

import android.app.Activity;

import com.ogury.consent.manager.ConsentListener;
import com.ogury.consent.manager.ConsentManager;
import com.ogury.consent.manager.util.consent.ConsentException;

class ConsentCallback implements ConsentListener {

    final Activity activity;
    final FAdsManager owner;

    ConsentCallback(FAdsManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onComplete(ConsentManager.Answer answer) {
        // The answer is not passed on; ConsentCompleteTask receives only this callback.
        activity.runOnUiThread(new ConsentCompleteTask(this));
    }

    @Override
    public void onError(final ConsentException ex) {
        activity.runOnUiThread(new ConsentErrorTask(this, ex));
    }
}
