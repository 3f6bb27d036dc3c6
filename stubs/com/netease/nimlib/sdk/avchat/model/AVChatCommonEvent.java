package com.netease.nimlib.sdk.avchat.model;

import java.io.Serializable;

/** Stand-in for the NetEase NIM SDK (not served): the peer hung up. No peer hangs up locally. */
public class AVChatCommonEvent implements Serializable {
}
