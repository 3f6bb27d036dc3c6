/*
 * An audio item with a file path, a duration and a sameness test against another item.
 */
package com.obletro.stb.ui.wangyi;

public interface Playable {
    boolean isAudioEqual(Playable player);

    String getPath();

    long getDuration();
}
