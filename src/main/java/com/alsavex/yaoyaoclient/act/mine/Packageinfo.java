/*
 * Declares an empty public class Packageinfo with no members.
 */
package com.alsavex.yaoyaoclient.act.mine;

public class Packageinfo {
}
