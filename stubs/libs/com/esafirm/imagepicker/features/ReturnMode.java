// Stand-in for com.esafirm.imagepicker ReturnMode (not served): when the picker returns.
package com.esafirm.imagepicker.features;

public enum ReturnMode {
    ALL
}
