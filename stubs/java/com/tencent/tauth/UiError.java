/*
 * Stand-in for the QQ SDK class of this name (the SDK is not served by any registry):
 * the error a QQ answer carries.
 */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;
}
