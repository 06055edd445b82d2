/*
 * Wraps an IOException in an unchecked exception so I/O failures can be thrown without being
 * declared. Both accessors return the original IOException.
 */
package com.cmcm.newssdk.comment;

import java.io.IOException;

/**
 * Unchecked exception wrapping an {@link IOException}.
 */
public class CMHttpRequest$HttpRequestException extends RuntimeException {
    private static final long serialVersionUID = -1170466989781746231L;

    /**
     * Create a new HTTP request exception with the given cause
     *
     * @param cause the wrapped I/O failure
     */
    public  CMHttpRequest$HttpRequestException(final IOException cause) {
        super(cause);
    }

    /**
     * Get cause exception as an {@link IOException}
     *
     * @return cause
     */
    public IOException getIOException() {
        return (IOException) super.getCause();
    }

    @Override
    public Throwable getCause() {
        // This goes through getIOException, which reads super.getCause, so it never re-enters this
        // override. The cast there holds because the only constructor sets an IOException as the
        // cause.
        return getIOException();
    }
}
