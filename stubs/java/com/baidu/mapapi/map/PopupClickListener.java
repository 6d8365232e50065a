/*
 * Stand-in for the Baidu map SDK's PopupClickListener: told when the bubble a PopupOverlay shows is
 * tapped (index 0: the bubble is one view).
 */
package com.baidu.mapapi.map;

public interface PopupClickListener {
    void onClickedPopup(int index);
}
