// Stand-in for the Baidu location SDK BDLocation: type only (this app never reads one).
package com.baidu.location;

public class BDLocation {
}
