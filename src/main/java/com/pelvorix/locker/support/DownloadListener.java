/*
 * Callbacks a Downloader makes from its background threads, each carrying the tag given to
 * Downloader.setTag.
 */
package com.pelvorix.locker.support;

public interface DownloadListener {

    public void onStart(Object tag);
    public void onProgress(Object tag, long total, long downloaded);
    public void onError(Object tag, Throwable ex);
    public void onFinish(Object tag);
}
