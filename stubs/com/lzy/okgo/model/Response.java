// Stand-in for OkGo's com.lzy.okgo.model.Response: the outcome of one request (HTTP code, parsed body or the failure).
package com.lzy.okgo.model;

public class Response<T> {

    private int code = -1;
    private T body;
    private Throwable exception;

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }

    public Throwable getException() {
        return exception;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setBody(T body) {
        this.body = body;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
