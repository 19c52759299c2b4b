package com.welbera.parser.utils;

/**
 * The parser classes name this class only for the logger name of their error trace.
 */
public class UtilFile
{
}
