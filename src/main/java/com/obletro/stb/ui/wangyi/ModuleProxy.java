/*
 * Callbacks that a chat container offers for sending messages and for managing its input panel.
 */
package com.obletro.stb.ui.wangyi;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ModuleProxy {

    boolean sendMessage(IMMessage message);

    void onInputPanelExpand();

    void shouldCollapseInputPanel();

    boolean isLongClickEnabled();
}
