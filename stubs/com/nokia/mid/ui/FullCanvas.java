/*
 * Stand-in for the Nokia UI API's FullCanvas, which is not to be had here: a Canvas that takes
 * the whole screen. On MicroEmulator the soft keys of a Canvas without commands arrive in
 * keyPressed as -6 (left) and -7 (right), as on Nokia phones.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
