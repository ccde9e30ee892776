package com.solnovel.packh5.api;

/**
 * The server's JSON envelope: a message, and the data when the call succeeded.
 */
public class Result<T> {
    private String message;
    private T data;

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
