/*
 * Serializable tag and value string pair with public fields.
 */
package com.obletro.stb.entity;

import java.io.Serializable;

public class ProfileItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String Tag;
    public String Value;

}
