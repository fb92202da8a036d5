// Stand-in for the phone's vendor framework, for running under Robolectric.
package com.huawei.android.util;

/**
 * Thrown when the vendor extension API is not available on the device.
 */
public class NoExtAPIException extends RuntimeException {
}
