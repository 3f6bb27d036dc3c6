package com.tencent.android.tpush;

/**
 * Stand-in for the Tencent XG push SDK (not served): a pass-through (non-notification) message.
 * The app only takes it as a parameter, and the stand-in sends none.
 */
public class XGPushTextMessage {
}
