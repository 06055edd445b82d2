package com.cmcm.newssdk.onews.transport;

import java.io.IOException;

/**
 * Runtime exception wrapper for a {@link IOException} cause
 */
public class HttpRequest$HttpRequestException extends RuntimeException {


    private static final long serialVersionUID = -1170466989781746231L;

    /**
     * Create a new HttpRequestException with the given cause
     *
     * @param cause
     */
    public HttpRequest$HttpRequestException(final IOException cause) {
        super(cause);
    }

    public IOException getIOException() {
        return (IOException) super.getCause();
    }

    /**
     * Narrows the cause to the wrapped IOException, so callers never see any other cause type.
     */
    @Override
    public Throwable getCause() {
        return getIOException();
    }
}
