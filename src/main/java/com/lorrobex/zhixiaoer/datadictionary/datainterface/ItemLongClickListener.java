/*
 * A callback given the data of a long-pressed item as a plain Object.
 */
package com.lorrobex.zhixiaoer.datadictionary.datainterface;

public interface ItemLongClickListener {
    public void itemOnLongClickListener(Object itemData);
}
