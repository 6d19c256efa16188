/*
 * A runnable that SdkInitListener posts to the manager's handler; when run, it calls
 * onMoPubInitialized on the listener's FAdsManager.
 */
package com.almedex.fads;

// Завершение инициализации MoPub
    class InitCompleteTask implements Runnable {
        final SdkInitListener initListener;

        InitCompleteTask(SdkInitListener listener) {
            initListener = listener;
        }

        @Override
        public void run() {
            initListener.manager.onMoPubInitialized();
        }
    }
