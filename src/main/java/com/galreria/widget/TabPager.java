/*
 * Not instantiable. It only namespaces the TouchInterceptor interface that page views implement.
 */
package com.galreria.widget;

/**
 * Holds the touch contract of the pages a pager shows.
 */
public final class TabPager {

    private TabPager() {
    }

    /**
     * Implemented by a page view that tells whether a touch is going on in it, so the pager does
     * not turn the page under the finger.
     */
    public interface TouchInterceptor {
        boolean isTouching(boolean pressed);
    }
}
