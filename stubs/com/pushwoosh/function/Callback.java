// Stand-in for the Pushwoosh SDK's Callback: receives the Result of an SDK call on the main thread.
package com.pushwoosh.function;

public interface Callback<T, E extends Exception> {
    void process(Result<T, E> result);
}
