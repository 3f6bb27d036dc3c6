package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.OrderInterInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Answer of order/getOrderRelation: the last order with a translator and the translator's grades.
 */
public class OrderRelationRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    private OrderRelationInner data;

    public OrderRelationInner getData() {
        return data;
    }

    public static class OrderRelationInner implements Serializable {

        private static final long serialVersionUID = 1L;

        private OrderInterInfo order;

        /** Language id to the translator's highest grade in it. */
        private Map<String, String> langs;

        /** The invitee's label ids (older screens). */
        private List<String> labels;

        public OrderInterInfo getOrder() {
            return order;
        }

        public Map<String, String> getLangs() {
            return langs;
        }

        public List<String> getLabels() {
            return labels;
        }
    }
}
