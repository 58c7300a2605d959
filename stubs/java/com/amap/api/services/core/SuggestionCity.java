// Stand-in for the AMap search SDK 2.x SuggestionCity: type only (this app never reads one).
package com.amap.api.services.core;

public class SuggestionCity {
}
