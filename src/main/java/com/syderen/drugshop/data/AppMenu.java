/*
 * Mutable bean for one menu entry, holding its name and value as strings; both stay null until
 * their setters run.
 */
package com.syderen.drugshop.data;

/**
 * 配置菜单项（名称、值）。
 */
public class AppMenu {
    private String menuname;
    private String menuvalue;

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public String getMenuvalue() {
        return menuvalue;
    }

    public void setMenuvalue(String menuvalue) {
        this.menuvalue = menuvalue;
    }
}
