package com.johnny.http.exception;

/**
 * Stand-in for the HTTP library's failure type (not served by Maven Central): the failure that
 * MHRCallbackListener.onFailure receives when a request can't reach the server or gets no answer.
 */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
