/*
 * Stand-in for the Baidu map SDK's MKMapViewListener (map state events). The app only declares a
 * field of this type and never registers one, so it has no members here.
 */
package com.baidu.mapapi.map;

public interface MKMapViewListener {
}
