/*
 * Takes MoPub's initialization-finished callback and posts an InitCompleteTask to the
 * FAdsManager's handler, which in turn calls onMoPubInitialized on the manager.
 */
package com.almedex.fads;

import com.mopub.common.SdkInitializationListener;

    class SdkInitListener implements SdkInitializationListener {
        final FAdsManager manager;

        SdkInitListener(FAdsManager manager) {
            this.manager = manager;
        }

        // Вызывается по завершении инициализации MoPub
        @Override
        public void onInitializationFinished() {
            FAdsUtils.postToHandler(manager.getHandler(), new InitCompleteTask(this));
        }
    }
