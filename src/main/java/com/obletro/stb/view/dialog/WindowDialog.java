/*
 * A dialog that shows one image loaded from a URL, with a close icon. setImageUrl must be called
 * before the dialog is first shown, because onCreate reads url once and later calls do not reload
 * the image. Tapping the image calls OnSure and leaves the dialog open. The close icon dismisses
 * the dialog and then calls OnCancel.
 */
package com.obletro.stb.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obletro.stb.R;
import com.obletro.stb.utils.ImageUtils;

public class WindowDialog extends Dialog{
    private ImageView ivShare, cancel;
    private OnDialogClickListener listener;

    public void setListener(OnDialogClickListener listener) {
        this.listener = listener;
    }

    public WindowDialog(Activity activity) {
        super(activity, R.style.UpdateDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_window);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        cancel = (ImageView) findViewById(R.id.iv_share_cancel);

        // This tap does not dismiss the dialog, so closing it after OnSure is left to the
        // listener.
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnSure();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.OnCancel();
                }
            }
        });

        // url is read only here, when the dialog is created; a value set afterwards has no effect
        // on the shown image.
        ImageUtils.get().display(ivShare, url);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public ImageView getIvShare(){
        return ivShare;
    }

    /**
     * Package-private and written only by setImageUrl.
     */
    String url;
    public void setImageUrl(String url){
        this.url = url;
    }


}
