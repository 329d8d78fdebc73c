package com.welronex.viewcontrollers.topup;

/**
 * One cell of the top-up grid: a quick amount, or the footer (item type
 * ListComponent.ITEM_TYPE_FOOTER) that spans the whole row.
 */
public class TopUpGrid {
    private int itemType;
    private int value;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
