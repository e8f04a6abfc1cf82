package com.evtezo.car.signal;

/**
 * A message sent through SignalManager: a type and an optional payload.
 */
public class Signal {
    /**
     * data may be null; receivers cast it according to type.
     */
    private final int type;
    private final Object data;

    public Signal(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
