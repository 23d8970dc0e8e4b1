package com.pelnolio.define;

/**
 * Channel data of the Oppo channel, which this build does not carry.
 */
public class OppoData {
}
