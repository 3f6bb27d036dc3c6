/*
 * Empty class with no fields, so only its type carries meaning.
 */
package com.obletro.stb.entity.event;

public class EventConfigUpdate {
}
