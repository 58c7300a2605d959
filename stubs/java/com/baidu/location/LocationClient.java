// Stand-in for the Baidu location SDK LocationClient: type only (this app never creates one).
package com.baidu.location;

public class LocationClient {
}
