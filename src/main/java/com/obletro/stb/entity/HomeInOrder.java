/*
 * Groups orders into four public lists, each holding a different order type, under the field names
 * type_1, type_3, type_5 and type_6.
 */
package com.obletro.stb.entity;

import java.io.Serializable;
import java.util.List;

public class HomeInOrder implements Serializable {

    public List<OrderInterInfo> type_1;
    public List<OrderAccompanyInfo> type_3;
    public List<OrderWrittenInfo> type_5;
    public List<OrderFreeInfo> type_6;
}
