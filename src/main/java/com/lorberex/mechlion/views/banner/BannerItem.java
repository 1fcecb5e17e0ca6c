package com.lorberex.mechlion.views.banner;

/**
 * One banner page: a picture resource and its caption.
 */
public class BannerItem {

    private int pic;
    private String title;

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
