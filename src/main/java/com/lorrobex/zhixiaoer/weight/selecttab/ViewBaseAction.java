/*
 * Declares show and hide hooks, which DropDownListView implements as empty methods.
 */
package com.lorrobex.zhixiaoer.weight.selecttab;

public interface ViewBaseAction {
    void show();

    void hide();
}
