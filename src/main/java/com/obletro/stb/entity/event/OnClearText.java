/*
 * Holds one public text field; the class comment ties it to clearing an input box.
 */
package com.obletro.stb.entity.event;

/**
 * *****************************************************************************
 * Description:清空输入框
 * *****************************************************************************
 */
public class OnClearText {
    public String text;
}
