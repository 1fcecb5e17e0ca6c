// Stand-in for OkGo's Response (com.lzy.okgo.model), which no registry serves: the outcome of a
// request as a callback gets it, either the converted body or the exception that stopped it.
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    private final Throwable exception;

    private Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public static <T> Response<T> success(T body) {
        return new Response<T>(body, null);
    }

    public static <T> Response<T> error(Throwable exception) {
        return new Response<T>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** The body made by the callback's convertResponse; null on error. */
    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }
}
