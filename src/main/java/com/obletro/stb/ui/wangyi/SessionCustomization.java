package com.obletro.stb.ui.wangyi;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * Optional per-session extras of the chat screen (passed as the "customization" extra). The
 * screen hands every activity result to it; this base ignores them.
 */
public class SessionCustomization implements Serializable {

    private static final long serialVersionUID = 1L;

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
