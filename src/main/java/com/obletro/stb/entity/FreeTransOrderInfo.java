/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.obletro.stb.entity;

public class FreeTransOrderInfo {
}
