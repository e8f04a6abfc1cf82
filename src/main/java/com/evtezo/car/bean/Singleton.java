/*
 * Single-constant enum; INSTANCE exists once per class loader.
 */
package com.evtezo.car.bean;

public enum Singleton {
    INSTANCE
}
