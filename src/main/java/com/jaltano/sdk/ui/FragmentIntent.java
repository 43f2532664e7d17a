/*
 * Handed to a Bn screen by the container that hosts it, to go back from the screen.
 */
package com.jaltano.sdk.ui;

public interface FragmentIntent {
    void backFragment();
}
