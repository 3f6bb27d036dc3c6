package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseInfo;
import com.obletro.stb.entity.HomeInOrder;

import java.util.List;

/**
 * data of the home pages (index/index for users, index/fanyiIndex for translators).
 */
public class HomeResInner extends BaseInfo {

    private static final long serialVersionUID = 2L;

    /** User home: the user's orders in progress, one list per order type. */
    public HomeInOrder inOrders;

    /** Translator home: the order types ("3", "5", "6", "7" ...) the translator has opened. */
    public List<String> openTypes;

    /** Translator home: the role the server grants; callers take over only "2". */
    public String authRole;
}
