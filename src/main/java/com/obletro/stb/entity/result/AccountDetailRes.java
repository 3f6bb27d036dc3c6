package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;
import com.obletro.stb.entity.AccountDetailInfo;

import java.util.List;

/**
 * One page of the account log (pay/getCashLog, pay/getWithdrawsLog).
 */
public class AccountDetailRes extends BaseResEntity {

    private static final long serialVersionUID = 1L;

    private List<AccountDetailInfo> data;
    private String lastPage; // "0" when this is the last page

    public List<AccountDetailInfo> getData() {
        return data;
    }

    public String getLastPage() {
        return lastPage;
    }
}
