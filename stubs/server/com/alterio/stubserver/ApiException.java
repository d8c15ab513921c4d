// Stand-in for the app's API server: an error answer thrown by a route.
package com.alterio.stubserver;

/**
 * Ends a request with {"status":"error","data":message} and the given HTTP status.
 */
public class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int status;

    public ApiException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
