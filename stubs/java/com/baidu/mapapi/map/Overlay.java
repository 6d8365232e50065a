/*
 * Stand-in for the Baidu map SDK's Overlay: what MapView.getOverlays() holds. A plain overlay
 * draws nothing; ItemizedOverlay draws its markers.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
}
