/*
 * Empty serializable type whose only member is its serialization version.
 */
package com.renmenex.ycommon.net.entity;

import java.io.Serializable;

public class DialogMessage implements Serializable {

	private static final long serialVersionUID = 1L;
}
