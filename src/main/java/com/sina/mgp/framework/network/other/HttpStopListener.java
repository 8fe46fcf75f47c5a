/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.sina.mgp.framework.network.other;

public interface HttpStopListener {
}
