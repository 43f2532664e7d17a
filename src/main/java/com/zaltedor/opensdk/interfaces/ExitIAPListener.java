/*
 * The game's exit: showExit asks the game to show its own exit screen.
 */
package com.zaltedor.opensdk.interfaces;

public interface ExitIAPListener {
    void showExit();
}
