/*
 * Single-method callback given the SIM slot whose state changed.
 */
package com.mirezo.simcontactsmanager;

public interface SimStateCallback {
    void onSimStateChanged(int slot);
}
