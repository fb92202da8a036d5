/*
 * Synchronized add, remove and notify operations over the callback collection held by
 * SimStateChangeReceiver; notifyListeners calls onSimStateChanged on each callback, in iteration
 * order, with the given slot.
 */
package com.mirezo.simcontactsmanager

class SimStateListenerRegistry {
    @Synchronized
    fun addListener(listener: SimStateCallback) {
        SimStateChangeReceiver.getReceivers().add(listener)
    }

    @Synchronized
    fun removeListener(listener: SimStateCallback) {
        SimStateChangeReceiver.getReceivers().remove(listener)
    }

    @Synchronized
    fun notifyListeners(slot: Int) {
        val iterator: Iterator<SimStateCallback> = SimStateChangeReceiver.getReceivers().iterator()
        while (iterator.hasNext()) {
            iterator.next().onSimStateChanged(slot)
        }
    }
}
