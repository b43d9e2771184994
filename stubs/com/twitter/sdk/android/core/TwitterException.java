// Stand-in for Twitter Kit's error type: the type a failed sign-in hands to Callback.failure.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
}
