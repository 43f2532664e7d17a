/*
 * The channel account of the last login.
 */
package com.jaltano.sdk.entity;

public class ChannelLoginEntity {
    public String username;
}
