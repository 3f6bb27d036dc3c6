package com.obletro.stb.ui.wangyi.fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment that knows the id of the container its activity puts it in.
 */
public class TFragment extends Fragment {

    private int containerId;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }
}
