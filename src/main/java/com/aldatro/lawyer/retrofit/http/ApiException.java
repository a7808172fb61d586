package com.aldatro.lawyer.retrofit.http;

/**
 * A reply whose code is not success; the message is the server's.
 */
public class ApiException extends RuntimeException {
    public ApiException(String message) {
        super(message);
    }
}
