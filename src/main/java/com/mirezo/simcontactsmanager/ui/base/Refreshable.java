/*
 * Single-method contract for objects that can be told to refresh.
 */
package com.mirezo.simcontactsmanager.ui.base;

public interface Refreshable {
    void refresh();
}
