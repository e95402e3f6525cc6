/*
 * Plain holder for an H5 page's navigation bar settings: the title, the right button's title, and
 * the callback names for the back and right buttons. Each field has a getter and setter and there
 * is no other logic.
 */
package com.jallario.kidstuff.H5;

public class NavBarEntity {
    private String backCallback;
    private String navTitle;
    private String rightButtonTitle;
    private String rightCallback;

    public String getBackCallback() {
        return backCallback;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public String getRightButtonTitle() {
        return rightButtonTitle;
    }

    public String getRightCallback() {
        return rightCallback;
    }

    public void setBackCallback(String backCallback) {
        this.backCallback = backCallback;
    }

    public void setNavTitle(String navTitle) {
        this.navTitle = navTitle;
    }

    public void setRightButtonTitle(String rightButtonTitle) {
        this.rightButtonTitle = rightButtonTitle;
    }

    public void setRightCallback(String rightCallback) {
        this.rightCallback = rightCallback;
    }
}
