/*
 * Carries one unread count, set by the constructor but public and mutable.
 */
package com.obletro.stb.entity.event;

public class FriensMsgCountChange {
    public FriensMsgCountChange(int unrearCount){
        unread = unrearCount;
    }
    public int unread;
}
