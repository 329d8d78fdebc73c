/*
 * Row type codes that grid and list adapters use to tell header, normal and footer items apart.
 */
package com.welronex.viewcontrollers.topup;

public interface ListComponent {
    int ITEM_TYPE_HEADER = 0;
    int ITEM_TYPE_NORMAL = 1;
    int ITEM_TYPE_FOOTER = 2;
}
