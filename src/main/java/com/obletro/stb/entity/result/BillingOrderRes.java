/*
 * Serializable response holding a message and a list of BillingOrder entries.
 */
package com.obletro.stb.entity.result;

import com.obletro.stb.entity.BillingOrder;

import java.io.Serializable;
import java.util.List;

public class BillingOrderRes implements Serializable{
	public String msg;
	
	public List<BillingOrder> data;
}
