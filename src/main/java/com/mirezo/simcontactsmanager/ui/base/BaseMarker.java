/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.mirezo.simcontactsmanager.ui.base;

public interface BaseMarker {
}
