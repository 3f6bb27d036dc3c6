/*
 * Empty Serializable base class, per its Javadoc the parent of cached beans.
 */
package com.renmenex.ycommon.entity;

import java.io.Serializable;

/**
 * 所有要创建cache的bean的基类
 */
public class BaseInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
