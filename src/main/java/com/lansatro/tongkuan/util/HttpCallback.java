/*
 * Receives a finished request's reply together with its possibly-null progress dialog.
 */
package com.lansatro.tongkuan.util;

import android.app.ProgressDialog;

public interface HttpCallback {
	void process(String result, ProgressDialog progressDialog);
}
