// Stand-in for Twitter Kit's result wrapper: carries the value handed to Callback.success.
package com.twitter.sdk.android.core;

public class Result<T> {

    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
