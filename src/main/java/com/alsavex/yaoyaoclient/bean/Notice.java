package com.alsavex.yaoyaoclient.bean;

/**
 * A notice in the config reply.
 */
public class Notice {
}
