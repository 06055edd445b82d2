package com.facebook.ads;

/**
 * Implement this interface to be notified of {@link MediaView} events.
 */
public interface o {

    /**
     * Each callback receives the MediaView the event concerns.
     */
    void a(MediaView view);

    void a(MediaView view, float volume);

    void b(MediaView view);

    void c(MediaView view);

    void d(MediaView view);

    void e(MediaView view);
}
