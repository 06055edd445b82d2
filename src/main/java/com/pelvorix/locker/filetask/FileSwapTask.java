/*
 * Handles the end of a download as a DownloadListener. If the file at sourcePath exists and is
 * non-empty, it is renamed to targetPath, read as text, handed to RemoteConfig.parseConfig, and
 * then deleted. An absent or empty download is simply deleted. On error, a non-null key is passed
 * to RemoteConfig.saveValue with a null value, and the start and progress callbacks do nothing.
 */
package com.pelvorix.locker.filetask;

import com.pelvorix.locker.support.DownloadListener;
import com.pelvorix.locker.support.FileTextReader;

import java.io.File;

final class FileSwapTask implements DownloadListener {
    final String key;
    final String sourcePath;
    final String targetPath;

    FileSwapTask(String key, String sourcePath, String targetPath) {
        this.key = key;
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
    }

    @Override
    public void onStart(Object tag) {
    }

    @Override
    public void onProgress(Object tag, long len, long progress) {
    }

    @Override
    public void onError(Object tag, Throwable error) {
        if (this.key != null) {
            RemoteConfig.saveValue(this.key, null);
        }
    }

    @Override
    public void onFinish(Object tag) {
        File download = new File(this.sourcePath);
        if (download.exists() && download.length() > 0) {
            File target = new File(this.targetPath);
            // The old target is removed first because File.renameTo can fail when the destination
            // already exists.
            target.delete();
            download.renameTo(target);
            try {
                String text = FileTextReader.readText(target);
                if (text != null) {
                    RemoteConfig.parseConfig(text);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs whether reading and parsing succeed or throw, so the renamed file is
                // removed after every parse attempt.
                target.delete();
            }
        } else {
            download.delete();
        }
    }
}
