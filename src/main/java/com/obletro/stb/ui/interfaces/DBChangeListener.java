/*
 * Declares a single no-argument callback method, DbUpdate.
 */
package com.obletro.stb.ui.interfaces;

public interface DBChangeListener {
    void DbUpdate();
}
