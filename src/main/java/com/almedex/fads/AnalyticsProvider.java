/*
 * Holds the analytics targets an ad event can name. The ad controllers pass FIREBASE.toString() as
 * FAdsEvent's third argument, or null for no specific service.
 */
package com.almedex.fads;

/**
 * Analytics services an event is meant for; toString gives the service name passed to FAdsEvent.
 */
enum AnalyticsProvider {
    FIREBASE("firebase");

    private final String service;

    AnalyticsProvider(String service) {
        this.service = service;
    }

    @Override
    public String toString() {
        return service;
    }
}
