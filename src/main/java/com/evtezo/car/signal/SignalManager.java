package com.evtezo.car.signal;

import java.util.ArrayList;
import java.util.List;

/**
 * Delivers signals to every registered listener, in registration order.
 */
public class SignalManager {
    /**
     * This list is not synchronized, so adding, removing and sending should all happen on one
     * thread.
     */
    private static final List<SignalListener> listeners = new ArrayList<>();

    public static void addSignalListener(SignalListener listener) {
        // Registering the same listener twice is ignored, so no listener gets a signal twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeSignalListener(SignalListener listener) {
        listeners.remove(listener);
    }

    /**
     * @return true when at least one listener handled the signal
     */
    public static boolean sendSignal(Signal signal) {
        boolean handled = false;
        // A copy, so a listener may unregister while handling.
        for (SignalListener listener : new ArrayList<>(listeners)) {
            // |= does not short-circuit, so every listener gets the signal even after one has
            // handled it.
            handled |= listener.handleSignal(signal);
        }
        return handled;
    }
}
