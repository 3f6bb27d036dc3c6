/*
 * Shows a dialog that asks for a price, a count and a remark and hands the three strings to a
 * CallBack. onCreate binds the fields, wires cancel and confirm, keeps a remark length counter,
 * then calls updatePrice, whose server result fills the price and remark fields. Confirm checks
 * the input and keeps the dialog open on bad values, while cancel always dismisses before
 * notifying.
 */
package com.obletro.stb.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obletro.stb.R;
import com.obletro.stb.adapter.TextWatcherAdpter;
import com.obletro.stb.entity.result.WrittenPriceRes;
import com.obletro.stb.utils.ApiRequest;
import com.obletro.stb.utils.RequestParams;
import com.obletro.stb.utils.ToastHelper;

public class WrittenAcceptDialog extends Dialog{
    /**
     * May be null; then cancel only dismisses and confirm dismisses without checking the input.
     */
    private CallBack callBack;
    private EditText priceEdit,remarkEdit, chatNumEdit;
    private TextView charNumCount;

    public WrittenAcceptDialog(Context context, CallBack call) {
        super(context, R.style.UpdateDialog);
        this.callBack = call;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_written_accept);
        priceEdit = (EditText) findViewById(R.id.price);
        chatNumEdit = (EditText) findViewById(R.id.char_num);
        remarkEdit = (EditText) findViewById(R.id.remark);
        charNumCount = (TextView) findViewById(R.id.num_index);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(callBack != null){
                    callBack.onCancel();
                }
            }
        });
        findViewById(R.id.comfrim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callBack != null){
                    String items = remarkEdit.getText().toString();
                    String money = priceEdit.getText().toString();
                    String wCount = chatNumEdit.getText().toString();
                    // Empty or leading-zero values are rejected with a toast and the dialog stays
                    // open: "0" and "05" fail, "50" passes, and "0.5" fails too since it starts
                    // with "0". The remark may be empty.
                    if(TextUtils.isEmpty(money)
                            || TextUtils.isEmpty(wCount)
                            || money.startsWith("0")
                            || wCount.startsWith("0")){
                        ToastHelper.showMessage(R.string.update_written_price_error);
                        return;
                    }
                    callBack.onComfirm(money,wCount,items);
                }
                // Reached only after the callback got valid input, or when there is no callback.
                dismiss();
            }
        });
        remarkEdit.addTextChangedListener(new TextWatcherAdpter(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Shows the current length over 50, e.g. "12/50"; this listener only displays the
                // count.
                charNumCount.setText(s.length() + "/50");
            }
        });
        // Runs after the fields are bound, since the result writes into priceEdit and remarkEdit.
        updatePrice();
    }

    private void updatePrice(){
        RequestParams p = ApiRequest.getBaseRequestParams();
        ApiRequest.get().sendRequest("ServiceAuth/getTemplateTr", p, WrittenPriceRes.class, new ApiRequest.ApiResult<WrittenPriceRes>() {
            @Override
            public void onResult(WrittenPriceRes result) {
                // Without data the fields keep their text. With data both are overwritten, and
                // setting the remark also refreshes the counter through the watcher above.
                if(result != null && result.data != null){
                    priceEdit.setText(result.data.trCost);
                    remarkEdit.setText(result.data.trDesc);
                }
            }
        });
    }

    public interface CallBack{
        void onCancel();
        void onComfirm(String price, String wNum, String remark);
    }
}
