/*
 * Wraps one boolean, set at construction or through setClose and read through isClose; the class
 * comment calls it whether a page should close.
 */
package com.obletro.stb.entity.event;

/**
 * *****************************************************************************
 * Description:是否要关闭页面的标示
 * *****************************************************************************
 */
public class ClosePage{
    private boolean isClose;

    public ClosePage(boolean isClose) {
        this.isClose = isClose;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }
}
