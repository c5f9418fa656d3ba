/*
 * Banner entry for an image: it adds a long-image flag and a thumbnail link to BannerItem, and
 * passes 0 and the image link to the parent constructor.
 */
package com.app.qixin.data;

public class ImageBannerItem extends BannerItem {

    private boolean isLongImage = false;

    private String thumbnailUrl;

    /**
     * The thumbnail starts as the full image link and changes only through setThumbnailUrl. This
     * constructor leaves the long-image flag false.
     */
    public ImageBannerItem(String imageUrl) {
        super(0, imageUrl);
        thumbnailUrl = imageUrl;
    }

    public ImageBannerItem(String imageUrl, boolean isLongImage) {
        super(0, imageUrl);
        this.isLongImage = isLongImage;
        thumbnailUrl = imageUrl;
    }

    public boolean isLongImage() {
        return isLongImage;
    }

    public void setLongImage(boolean longImage) {
        isLongImage = longImage;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
