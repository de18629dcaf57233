/*
 * Declares an empty public type whose only constructor is the implicit default one.
 */
package com.caldafen.diyiwenwan.bean;

public class WXOrderPaymentConfirmInfo {

}
