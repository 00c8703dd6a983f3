/*
 * Base for command handlers that keeps a list of supported command codes and checks incoming
 * frames against it, using ByteUtil to read each frame's code.
 */
package com.dh.gamedatasdk.net.tcp.dispatch2;

import com.dh.gamedatasdk.net.tcp.codec2.ByteUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseCmdHandler {

    private HashMap<String, Object> cache = new HashMap<String, Object>();
    /**
     * Filled by subclasses through getCmdList; duplicates are allowed and do not change the check.
     */
    private List<Integer> cmdList = new ArrayList<>();


    private HashMap<String, Object> getCache() {
        return cache;
    }

    public final List<Integer> getCmdList() {
        return cmdList;
    }

    private void addCmdList(List<Integer> tcpCmdList) {
        this.cmdList.addAll(tcpCmdList);
    }

    private static int getOperationCode(byte[] _message) {
        return ByteUtil.getCommandCode(_message);
    }

    protected final boolean isCmdSupported(byte[] _message) {
        int _operationCode = ByteUtil.getCommandCode(_message);
        // Linear scan; an empty list makes every frame unsupported.
        for (int cmd : cmdList) {
            if (cmd == _operationCode) {
                return true;
            }
        }
        return false;
    }
}
