/*
 * Callback pair for a dialog's confirm and cancel actions.
 */
package com.obletro.stb.view.dialog;

public interface OnDialogClickListener {

	void OnSure ();
	void OnCancel();
	
}
