package com.vellario.android.famy.china;

/* api.php reply: IsOk when result is "OK" */
class ApiResult {
	boolean IsOk = false;
	String Result = "";
	String Code = "";
	String Message = "";
	String ExtMessage = "";
}
