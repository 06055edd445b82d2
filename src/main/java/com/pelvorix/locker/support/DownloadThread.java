/*
 * Background thread whose only job is to run its Downloader's runDownload.
 */
package com.pelvorix.locker.support;

class DownloadThread extends Thread {
    final Downloader owner;

    DownloadThread(Downloader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runDownload();
    }
}
