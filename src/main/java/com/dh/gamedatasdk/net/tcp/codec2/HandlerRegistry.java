/*
 * Holds one lazily created list of BaseCmdHandler objects that can be added, removed and read
 * back. The list keeps insertion order and accepts duplicates, and getMethods hands out the live
 * list, not a copy.
 */
package com.dh.gamedatasdk.net.tcp.codec2;

import com.dh.gamedatasdk.net.tcp.dispatch2.BaseCmdHandler;

import java.util.ArrayList;
import java.util.List;

public final class HandlerRegistry {
    private static HandlerRegistry instance = null;
    private List<BaseCmdHandler> methods = new ArrayList<BaseCmdHandler>();
    
    private static HandlerRegistry getInstance(){
	if(instance == null){
	    instance = new HandlerRegistry();
	}
	return instance;
    }
    
    private List<BaseCmdHandler> getMethods(){
	return methods;
    }
    
    private void addMethod(BaseCmdHandler method){
	methods.add(method);
    }
    
    private void removeMethod(BaseCmdHandler method){
	// List.remove deletes only the first entry equal to the argument, so a handler added twice
	// stays registered once.
	methods.remove(method);
    }
}
