package com.prironex.photobackgrounderaser.crop;

import java.util.concurrent.ExecutionException;

/**
 * Handle to work on a separate processing thread. Cancelling may leave the work half done, so
 * callers still wait through get() or await() after requestCancel().
 */
public interface Cancelable<T> {
    /**
     * Interrupts the work currently being run by this {@link Future}. Note: This
     * will leave the work partially executed in an undefined state so that we
     * must wait for completion via {@link #get()}.
     *
     * @return whether cancellation was successful
     */
    boolean requestCancel();

    /**
     * @return the with {@link #requestCancel()} requested executed work
     * @throws InterruptedException when the callers thread was interrupted
     * @throws ExecutionException   when an exception was thrown in the processing thread
     */
    T get() throws InterruptedException, ExecutionException;

    /**
     * Waits for the processing thread to exit.
     *
     * @throws InterruptedException When the calling thread was interrupted while waiting
     */
    void await() throws InterruptedException;
}
