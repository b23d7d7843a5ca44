/** Stand-in for Android-PickerView's IPickerViewData (com.bigkoo.pickerview, not served): the text an item shows. */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
