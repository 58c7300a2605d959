package com.alsavex.yaoyaoclient.bean;

/**
 * An advertisement in the config reply.
 */
public class Advertisement {
}
