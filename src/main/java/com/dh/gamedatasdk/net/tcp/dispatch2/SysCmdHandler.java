package com.dh.gamedatasdk.net.tcp.dispatch2;

/**
 * Handler for system commands; it registers no command codes.
 */
public final class SysCmdHandler extends BaseCmdHandler {
}
