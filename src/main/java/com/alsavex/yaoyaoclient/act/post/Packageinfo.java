package com.alsavex.yaoyaoclient.act.post;

/**
 * 
 * 包裹信息
 * 
 */
public class Packageinfo {

}
