/*
 * Declares an empty class with no fields or methods.
 */
package com.alsavex.yaoyaoclient.act.order;

public class CallerOrderAct {

}
