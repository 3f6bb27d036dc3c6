/*
 * Factory contract whose createHolder supplies a holder object for banner pages.
 */
package com.obletro.stb.view.banner;

/**
 * 创建Holder的工厂类
 */
public interface CBViewHolderCreator<Holder> {
    public Holder createHolder();
}
