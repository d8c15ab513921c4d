// Stand-in for com.nightonke.boommenu OnBMClickListener (not served): a tap on a boom menu item.
package com.nightonke.boommenu.BoomButtons;

public interface OnBMClickListener {
    void onBoomButtonClick(int index);
}
