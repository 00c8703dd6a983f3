package com.dh.paysdk.entities;

/**
 * Pay callback types
 */
public enum PayCallBackType {
	PayFailure, PaySuccess, PayCallBackGame, PayGiveUpOrder
}
