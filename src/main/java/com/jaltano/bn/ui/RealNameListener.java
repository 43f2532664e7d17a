/*
 * What the container of the real-name form hands in to hear of it.
 */
package com.jaltano.bn.ui;

public interface RealNameListener {
}
