/*
 * Gives a TextWatcher whose three callbacks do nothing, so a listener overrides only the ones it
 * needs and inherits the rest.
 */
package com.obletro.stb.adapter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher 的空实现, 子类只需重写关心的方法
 */
public class TextWatcherAdpter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
