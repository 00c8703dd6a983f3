package com.dh.gamedatasdk.net.tcp.client2;

/**
 * States of the send thread, in the order it passes them.
 */
public enum ConnectionState {
    None, Creating, Created, Starting, Running, Runned
}
