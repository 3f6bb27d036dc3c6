/*
 * Wraps a nested holder of five service-type values (Ac, Fr, In, To, Tr), each kept as a raw
 * string.
 */
package com.obletro.stb.entity.result;

import com.renmenex.ycommon.entity.BaseResEntity;

import java.io.Serializable;

public class ServiceTypeRes extends BaseResEntity {
    private static final long serialVersionUID = 1L;
    public GetServiceTypeRes data;

    /**
     * Non-static inner class with its own serialVersionUID of 2L, so an instance needs an
     * enclosing ServiceTypeRes.
     */
    public class GetServiceTypeRes implements Serializable {
        private static final long serialVersionUID = 2L;
        public String serviceAc;
        public String serviceFr;
        public String serviceIn;
        public String serviceTo;
        public String serviceTr;
    }
}
