/*
 * Shows short or long messages in a custom toast layout, reusing one shared Toast and its TextView
 * for every call. The first call creates the toast with its duration and an inflated view. Later
 * calls only replace the text and show it again, so a visible message is updated rather than
 * queued. The duration chosen by that first call stays for all four methods.
 */
package com.obletro.stb.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obletro.stb.MyApplication;
import com.obletro.stb.R;

public class ToastHelper {
    static Toast mToast;
    static TextView txtView;
    public static void showMessage(String msg){
        if (!TextUtils.isEmpty(msg)){
            Context context = MyApplication.getInstance();
            // A new view is inflated on every call, but it is used only when the shared toast is
            // first built.
            View v = LayoutInflater.from(context).inflate(R.layout.toast, null);
            if(mToast==null){
                mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                txtView = (TextView) v.findViewById(R.id.msg);
                mToast.setView(v);
            }

            // makeText already holds the message on first use, but the custom view replaces its
            // default layout, so the text is set here every time.
            txtView.setText(msg);
            mToast.show();
        }
    }
    public static void showMessageLong(String msg){
        if(!TextUtils.isEmpty(msg)) {
            Context context = MyApplication.getInstance();
            View v = LayoutInflater.from(context).inflate(R.layout.toast, null);
            if(mToast==null){
                mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                txtView = (TextView) v.findViewById(R.id.msg);
                mToast.setView(v);
            }
            txtView.setText(msg);
            mToast.show();
        }
    }

    public static void showMessage(int msg){
        Context context = MyApplication.getInstance();
        // getString throws Resources.NotFoundException for an unknown id, and an id naming an
        // empty string shows nothing.
        if(!TextUtils.isEmpty(context.getString(msg))) {
            View v = LayoutInflater.from(context).inflate(R.layout.toast, null);
            if(mToast==null){
                mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
                txtView = (TextView) v.findViewById(R.id.msg);
                mToast.setView(v);
            }
            // setText with an int looks up the string resource itself.
            txtView.setText(msg);
            mToast.show();
        }
    }

    public static void showMessageLong(int msg){
        Context context = MyApplication.getInstance();
        if(!TextUtils.isEmpty(context.getString(msg))) {
            View v = LayoutInflater.from(context).inflate(R.layout.toast, null);
            if(mToast==null){
                mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
                txtView = (TextView) v.findViewById(R.id.msg);
                mToast.setView(v);
            }
            txtView.setText(msg);
            mToast.show();
        }
    }
}
