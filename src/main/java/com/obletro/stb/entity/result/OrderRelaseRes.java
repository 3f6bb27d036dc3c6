package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.OrderInterInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of the pushOrder calls and userOrder/resetOrder: the new order and whom to invite.
 */
public class OrderRelaseRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    private OrderRelaseResInner data;

    public OrderRelaseResInner getData() {
        return data;
    }

    /**
     * Passed on to the next screen as the "relase" extra, hence Serializable.
     */
    public static class OrderRelaseResInner implements Serializable {

        private static final long serialVersionUID = 1L;

        private String order_id;

        /** The published online-interpretation order. */
        private OrderInterInfo order;

        /** Translator ids to invite, one list per invitation wave. */
        private List<List<String>> callUsers;

        /** Second offset of each wave, at the same index as callUsers. */
        private List<String> timeKey;

        /** How many translators have been reached, one count after another (older screens). */
        private List<String> list;

        public String getOrder_id() {
            return order_id;
        }

        public OrderInterInfo getOrder() {
            return order;
        }

        public List<List<String>> getCallUsers() {
            return callUsers;
        }

        public List<String> getTimeKey() {
            return timeKey;
        }

        public List<String> getList() {
            return list;
        }
    }
}
