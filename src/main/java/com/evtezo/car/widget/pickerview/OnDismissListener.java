/*
 * One-method callback whose onDismiss receives an untyped Object.
 */
package com.evtezo.car.widget.pickerview;

public interface OnDismissListener {
    void onDismiss(Object o);
}
