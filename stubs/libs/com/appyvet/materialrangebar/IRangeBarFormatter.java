// Stand-in for com.appyvet.materialrangebar IRangeBarFormatter (not served): formats the pin labels.
package com.appyvet.materialrangebar;

public interface IRangeBarFormatter {
    String format(String value);
}
