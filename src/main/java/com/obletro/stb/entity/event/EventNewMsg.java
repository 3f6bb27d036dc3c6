/*
 * Has no fields or methods; an instance conveys nothing beyond its type.
 */
package com.obletro.stb.entity.event;

public class EventNewMsg {
}
