/*
 * Callbacks pickers fire on cancel and on confirm; the payload type of OnPickerOk depends on the
 * picker.
 */
package com.obletro.stb.view.picker;

public interface OnPickerChangeListener {

	public void OnPickerCancel();

	public void OnPickerOk(Object whichOne);
}
