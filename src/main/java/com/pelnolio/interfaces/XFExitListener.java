package com.pelnolio.interfaces;

/**
 * Handed to exit.
 */
public interface XFExitListener {
}
