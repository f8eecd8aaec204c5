/** Stand-in for the Baidu map SDK's MapPoi (not served by any registry): the stand-in map has no POIs, so this is only a parameter type. */
package com.baidu.mapapi.map;

public class MapPoi {
}
