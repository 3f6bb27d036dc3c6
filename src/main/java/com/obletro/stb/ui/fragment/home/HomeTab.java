package com.obletro.stb.ui.fragment.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Tab button: a RadioButton showing its icon above the text. With a HomeTabInfo set, the icon
 * follows the checked state (checked or normal drawable).
 */
public class HomeTab extends RadioButton {

    private HomeTabInfo tabInfo;

    public HomeTab(Context context) {
        super(context);
    }

    public HomeTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabInfo(HomeTabInfo tabInfo) {
        this.tabInfo = tabInfo;
        updateIcon();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateIcon();
    }

    private void updateIcon() {
        // The super constructor calls setChecked before tabInfo is assigned.
        if (tabInfo != null) {
            setCompoundDrawablesWithIntrinsicBounds(null,
                    isChecked() ? tabInfo.getCheckId() : tabInfo.getNormalId(), null, null);
        }
    }
}
