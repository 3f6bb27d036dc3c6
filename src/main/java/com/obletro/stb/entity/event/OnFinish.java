package com.obletro.stb.entity.event;

/**
 * *****************************************************************************
 * Description:finish the fragment
 * *****************************************************************************
 */
public class OnFinish {
}
