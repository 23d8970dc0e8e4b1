package com.pelnolio.interfaces;

/**
 * Marks a module that carries SDK data.
 */
public interface XFDataInterface {
}
