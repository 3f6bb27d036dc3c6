package com.tencent;

import java.util.List;

/** Stand-in for the Tencent IM SDK (TIM, not served). There is no IM server: a friendship system message element: what happened, and to whom. */
public class TIMSNSSystemElem extends TIMElem {

    private final TIMSNSSystemType subType;
    private final List<TIMSNSChangeInfo> changeInfoList;

    public TIMSNSSystemElem(TIMSNSSystemType subType, List<TIMSNSChangeInfo> changeInfoList) {
        this.subType = subType;
        this.changeInfoList = changeInfoList;
    }

    public TIMSNSSystemType getSubType() {
        return subType;
    }

    public List<TIMSNSChangeInfo> getChangeInfoList() {
        return changeInfoList;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.SNSTips;
    }
}
