package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

/**
 * Request for the chat-record and chat-token calls of ChatServer; only the common uid/token.
 */
public class ChatParam extends BaseParams {

    private static final long serialVersionUID = 1L;
}
