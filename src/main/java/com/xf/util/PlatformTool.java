package com.xf.util;

/**
 * Declares no fields or methods.
 */
public class PlatformTool {}
