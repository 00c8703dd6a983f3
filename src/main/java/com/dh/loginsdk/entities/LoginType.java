/*
 * Lists the ways a login can happen, as recorded in LoginReturn.
 */
package com.dh.loginsdk.entities;

/**
 * 登录方式
 */
public enum LoginType {
	LoginType_Common, LoginType_Reg, LoginType_Quick_Visitor, LoginType_Quick_History, LoginType_Quick_Tjl, LoginType_Binding, LoginType_Kd
}
