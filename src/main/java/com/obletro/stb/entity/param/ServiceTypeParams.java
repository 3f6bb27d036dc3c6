/*
 * Request parameters extending BaseParams with three independent string fields, serviceIn,
 * serviceAc and serviceSe, each behind a plain getter and setter. Unset fields stay null, and no
 * method here validates or combines them.
 */
package com.obletro.stb.entity.param;

import com.renmenex.ycommon.entity.BaseParams;

public class ServiceTypeParams extends BaseParams{
	private static final long serialVersionUID = 1L;
		private String serviceIn;
	    private String serviceAc;
	    private String serviceSe;
		
	    
		public String getServiceIn() {
			return serviceIn;
		}
		public void setServiceIn(String serviceIn) {
			this.serviceIn = serviceIn;
		}
		public String getServiceAc() {
			return serviceAc;
		}
		public void setServiceAc(String serviceAc) {
			this.serviceAc = serviceAc;
		}
		public String getServiceSe() {
			return serviceSe;
		}
		public void setServiceSe(String serviceSe) {
			this.serviceSe = serviceSe;
		}
	    
}
