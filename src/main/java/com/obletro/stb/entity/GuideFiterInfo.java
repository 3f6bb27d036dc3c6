/*
 * Holds a text label and a public checked flag, which is false by default.
 */
package com.obletro.stb.entity;

public class GuideFiterInfo {

    public String text;
    public boolean isCheck;

}
