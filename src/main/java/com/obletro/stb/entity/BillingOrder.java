/*
 * An order reference shown in billing, made of its title, id and type.
 */
package com.obletro.stb.entity;

import java.io.Serializable;

public class BillingOrder implements Serializable {

	public String title;// 订单标题

	public String order_id;// 订单id

	public String order_type;// 订单类型

}
