/*
 * Fetches one URL over HttpURLConnection on a background thread. The body goes either to
 * targetPath, through a ".tmp" file that is renamed into place on success, or, in memory mode,
 * into the result string. restart begins the work, so setListener, setTag, setTargetPath and mode
 * must be set before it. A non-empty temp file is resumed with a Range request and is kept only if
 * the server answers 206. The worker reports onStart, then onProgress from a ProgressThread that
 * polls the shared totalLength, downloadedBytes and finished fields, and ends with onFinish or
 * onError.
 */
package com.pelvorix.locker.support;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {
    private final int connectTimeout = 20000;
    private final int readTimeout = 60000;
    public final int MODE_FILE = 0;
    public final int MODE_MEMORY = 1;
    private final String tempSuffix = ".tmp";
    /**
     * In MODE_FILE without a target path, the body is buffered in memory but is not stored in
     * result.
     */
    public int mode = MODE_FILE;
    private String result = null;
    private String url = null;
    private String targetPath = null;
    DownloadListener listener = null;
    /**
     * Stays -1 until a Content-Length arrives; it is then set to that length plus any resumed
     * bytes.
     */
    long totalLength = -1;
    long downloadedBytes = 0;
    Object callbackTag = null;
    private Thread worker = null;
    private boolean cancelled = false;
    public Object tag = null;
    public Object extra = null;

    private boolean allowResume = true;

    /**
     * Cleared just before the copy loop and set when the loop ends or the run exits;
     * ProgressThread stops polling once it sees it set.
     */
    boolean finished = false;
    private String method = "GET";

    /**
     * Alternating name and value pairs: an even index holds a header name and the next index its
     * value, both converted to strings with "" + element.
     */
    private Object[]  headers = null;

    public Downloader(String url) {
        this.url = url;
    }
    
    public static String normalizeUrl(String address){
        Uri uri = Uri.parse(Uri.decode(address));
        StringBuilder sb = new StringBuilder();
        if(uri.getScheme() != null){
            sb.append(uri.getScheme()).append("://");
        }
        else {
            sb.append("/");
        }
        
        if(uri.getAuthority() != null){
            sb.append(Uri.encode(uri.getAuthority(),":@"));
        }
                
        if(uri.getPath() != null){
            sb.append(Uri.encode(uri.getPath(),"/"));
        }
        
        // The query is taken from the URL as given, so an encoded "&" or "=" in a value stays encoded.
        String query = Uri.parse(address).getEncodedQuery();
        if(query != null){
            // Keeping '%' stops escapes already present in the raw query from being encoded a
            // second time.
            sb.append("?").append(Uri.encode(query,"=&:/%"));
        }
        
        if(uri.getFragment() != null){
            sb.append("#").append(Uri.encode(uri.getFragment()));
        }
        return sb.toString();
        
    }

    private void startWorker() {
        worker = new DownloadThread(this);
        worker.start();
    }

    /**
     * Runs only on the worker thread. Every exit passes through finally, which sets finished and
     * closes the file, the stream and the connection.
     */
    final void runDownload() {
        InputStream input = null;
        RandomAccessFile output = null;
        HttpURLConnection c = null;
        byte[] data;

        try {
            String finalUrl = normalizeUrl(url);
            URL uri = new URL(finalUrl);

            File file = null;

            if (mode == MODE_FILE && targetPath != null) {
                // Writing goes to targetPath + ".tmp" and is moved to targetPath only after a
                // complete, successful response, so a failed run leaves the existing target
                // untouched.
                file = new File(targetPath + tempSuffix);
            }

            c = (HttpURLConnection) uri.openConnection();
            c.setConnectTimeout(connectTimeout);
            c.setReadTimeout(readTimeout);
            c.setRequestMethod(method);

            // Resume example: with 4096 bytes already in the temp file, the request asks for
            // "bytes=4096-", and writing later starts at offset 4096.
            if (allowResume && mode == MODE_FILE && file != null && file.length() > 0) {
                downloadedBytes = file.length();
                c.setRequestProperty("Range", "bytes=" + downloadedBytes + "-");
            } else {
                downloadedBytes = 0;
            }

            if (headers!=null) {
                for(int i=0;i<headers.length;i+=2) {
                    c.setRequestProperty(""+headers[i], ""+headers[i+1]);
                }
            }

            c.setRequestProperty("Cache-Control", "no-cache");
            c.setRequestProperty("Pragma", "no-cache");
            c.setRequestProperty("Accept-Encoding", "identity");
            

            if(method.equalsIgnoreCase("POST")) {
                c.setDoOutput(true);
            }

            c.connect();

            // A server that ignores the Range header and answers with anything other than 206 is
            // sending the whole body, so the count is reset and the temp file is recreated below.
            if (downloadedBytes > 0 && c.getResponseCode() != 206) {
                downloadedBytes = 0;
            }

            if (listener != null) {
                listener.onStart(callbackTag);
            }

            // Recreating the file empties it, so leftover bytes beyond the new body's end cannot
            // remain.
            if (downloadedBytes == 0 && file != null) {
                file.delete();
                file.createNewFile();
            }

            if (file != null) {
                output = new RandomAccessFile(file, "rw");
                output.seek(downloadedBytes);
            }

            // A cancel noticed before the body is read reports onError and returns; finally still
            // releases every resource.
            if(cancelled) {
                if(listener != null) {
                    listener.onError(callbackTag, new Exception("UserCannelled"));
                }

                return;
            }

            int contentLength = c.getContentLength();
            boolean chunked = false;

            // Without a Content-Length, only chunked transfer encoding is accepted; any other
            // response ends with onError.
            if(contentLength < 0) {
                /* Handle Chunked Transfer Encoding */
                if("chunked".equals(c.getHeaderField("Transfer-Encoding"))) {
                    chunked = true;
                }

                if(!chunked) {
                    /* Not Chunked, but content length is not defined, error!  */
                    if(listener != null) {
                        listener.onError(callbackTag, new Exception("error"));
                    }

                    return;
                }
            } else {
                // For a 206 response the Content-Length covers only the remaining bytes, so the
                // resumed count is added. For example, 6000 remaining plus 4096 resumed gives
                // 10096.
                totalLength = contentLength + downloadedBytes;
            }

            input = c.getInputStream();

            data = new byte[16384];

            if (listener != null) {
                listener.onProgress(callbackTag, totalLength, downloadedBytes);
            }


            int readBytes, offset = 0;

            finished = false;

            // Started after the first onProgress, so later progress callbacks come from this
            // second thread while the current thread copies data.
            ProgressThread progress = new ProgressThread(this);
            progress.start();

            if(!chunked) {
                ByteArrayOutputStream received = null;
                if (output == null) {
                    received = new ByteArrayOutputStream();
                }

                // offset is always 0, so every read fills the 16 KB buffer from its start.
                while ((readBytes = input.read (data, offset, data.length - offset)) > 0) {
                    // Checked before writing, so once the expected total is reached, any further
                    // bytes the stream delivers are dropped.
                    if (downloadedBytes >= totalLength) {
                        break;
                    }

                    if(cancelled) {
                        break;
                    }

                    if (output != null) {
                        output.write(data, 0, readBytes);
                    } else {
                        received.write(data, 0, readBytes);
                    }

                    downloadedBytes += readBytes;
                }

                if (received != null) {
                    // From here on, data holds the whole in-memory body rather than the read
                    // buffer.
                    data = received.toByteArray();
                }
            } else {
                ByteArrayOutputStream baos=null;
                if(output==null) {
                    baos=new ByteArrayOutputStream();
                }
                
                // Chunked bodies have no known total, so copying continues until the stream
                // reports its end.
                while ((readBytes = input.read (data)) > 0) {
                    if(cancelled) {
                        break;
                    }

                    if (output != null) {
                        output.write(data, 0, readBytes);
                    } else {
                        baos.write(data, 0, readBytes);
                    }
                    
                    downloadedBytes += readBytes;
                }
                
                if(output==null) {
                    data=baos.toByteArray();
                }
            }

            finished = true;

            if(cancelled) {
                if(listener != null) {
                    listener.onError(callbackTag, new Exception("UserCannelled"));
                }

                return;
            }

            // The status is checked only after the body has been read. A code of 300 or more
            // reports onError and leaves the temp file in place.
            int code = c.getResponseCode();
            
            if(code >= 300) {
                if(listener != null) {
                    listener.onError(callbackTag, new Exception("error"));
                }

                return;
            }

            if (mode == MODE_MEMORY) {
                // new String(byte[]) decodes with the platform's default charset.
                result = new String(data);
            }
            
            if (output != null) {
                // Closed before the rename and set to null so that finally does not close it a
                // second time.
                output.close();
                output = null;
                moveTempToTarget();
            }

            if (listener != null) {
                listener.onFinish(callbackTag);
            }
        } catch (Throwable e) {
            if (listener != null) {
                listener.onError(callbackTag, e);
            }
        } finally {

            finished = true;

            try {
                if (output != null) {
                    output.close();
                    output = null;
                }
            } catch (Exception e) {
            }

            try {
                if (input != null) {
                    input.close();
                    input = null;
                }
            } catch (Exception e) {
            }

            if (c != null) {
                c.disconnect();
            }
        }
    }

    /**
     * Deletes an existing target first because File.renameTo can fail when the destination exists.
     * Failures are ignored, so the caller still sends onFinish.
     */
    private void moveTempToTarget() {
        try {
            File target = new File(targetPath);

            if (target.exists()) {
                target.delete();
            }

            File temp = new File(targetPath + tempSuffix);
            temp.renameTo(target);
        } catch (Exception e) {
        }
    }

    /**
     * Only the counter is reset here. runDownload decides again from the temp file's length
     * whether to resume, so a partial file survives a restart.
     */
    public void restart() {
        downloadedBytes = 0;
        startWorker();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setTag(Object tag) {
        this.callbackTag = tag;
    }

    /**
     * Parent directories are created before any download so the ".tmp" file can be opened. A path
     * without a parent makes getParentFile return null, and the resulting exception is ignored.
     */
    public void setTargetPath(String targetPath) {
        try {
            File f = new File(targetPath);
            File p = f.getParentFile();
            p.mkdirs();
        } catch (Exception e) {
        }

        this.targetPath = targetPath;
    }
}
