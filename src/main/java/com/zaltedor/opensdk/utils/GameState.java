/*
 * What the game did last: its last action code and its last state ("login", "play").
 */
package com.zaltedor.opensdk.utils;

public class GameState {
    public static int gameLastAction;
    public static String gameLastState;
}
