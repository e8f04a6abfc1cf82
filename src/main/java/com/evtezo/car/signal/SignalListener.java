package com.evtezo.car.signal;

/**
 * Runs on whatever thread called sendSignal.
 */
public interface SignalListener {
    /**
     * @return true when the signal was handled
     */
    boolean handleSignal(Signal signal);
}
