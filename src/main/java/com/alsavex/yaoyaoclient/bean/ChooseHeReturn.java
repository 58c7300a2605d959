/*
 * Response type adding no fields beyond what it inherits from BaseBean.
 */
package com.alsavex.yaoyaoclient.bean;

public class ChooseHeReturn extends BaseBean {

}
