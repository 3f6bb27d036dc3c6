package com.obletro.stb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.obletro.stb.R;

/**
 * 网络请求时的加载框：a spinner on a transparent dialog. The back key closes it; a touch outside
 * does not.
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context) {
        super(context, R.style.transparentDialog);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(false);
    }
}
