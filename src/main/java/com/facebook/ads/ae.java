package com.facebook.ads;

/**
 * Notified of the success or failure of loading ads in {@link ab}.
 *
 * @see ab#a(ae)
 */
public interface ae {

    /**
     * Invoked when the ads have been loaded.
     */
    void a();

    /**
     * Invoked when the ads fail to load.
     *
     * @param error why the ads failed to load.
     */
    void a(c error);
}
