/*
 * Wakes about once a second and forwards its Downloader's totalLength and downloadedBytes to the
 * listener's onProgress, until the owner's finished flag is set.
 */
package com.pelvorix.locker.support;

class ProgressThread extends Thread {
    final Downloader owner;
    int timeout = 1000;

    ProgressThread(Downloader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {

        while (!owner.finished) {
            try {
                sleep(timeout);
            } catch (Exception e) {
            }

            // Rechecked after sleeping, so no progress is reported once the download has ended
            // during the pause.
            if (owner.finished) {
                break;
            }

            if (owner.listener != null) {
                owner.listener.onProgress(owner.callbackTag, owner.totalLength, owner.downloadedBytes);
            }
        }
    }
}
