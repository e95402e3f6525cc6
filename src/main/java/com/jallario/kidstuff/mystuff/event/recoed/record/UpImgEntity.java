/*
 * Holds one image string through a plain getter and setter.
 */
package com.jallario.kidstuff.mystuff.event.recoed.record;

public class UpImgEntity {

    String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
