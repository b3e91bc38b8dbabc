/*
 * Every hook but onSuccess is an empty default, so a subclass overrides only the steps it needs.
 */
package com.soltetia.cartoon.module.http.callback;

import com.johnny.http.exception.HttpException;

/**
 * Callback of an HttpApi request, called in this order: onPreExecute on the main thread;
 * onAsyncPreRequest on a background thread, whose non-null result goes to onSuccess at once; the
 * request; on success onAsyncPreSuccess on the background thread, then onSuccess on the main thread;
 * else onCustomException (a server code other than 0) or onFailure; onOver last, always.
 */
public abstract class MHRCallbackListener<T> {

    public void onPreExecute() {
    }

    /**
     * Data to show before the network answers, such as a cached copy; null for none.
     */
    public T onAsyncPreRequest() {
        return null;
    }

    /**
     * Runs on the worker thread, so it must not touch views.
     */
    public void onAsyncPreSuccess(T t) {
    }

    /**
     * May be called twice for one request: once with onAsyncPreRequest's data, then with the
     * server's.
     */
    public abstract void onSuccess(T t);

    public void onCustomException(String code, String msg) {
    }

    public void onFailure(HttpException error) {
    }

    public void onOver() {
    }
}
