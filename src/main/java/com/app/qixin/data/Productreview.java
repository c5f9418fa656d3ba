/*
 * Pairs a list of Review entries with a separate total count. reviewNumber is stored on its own,
 * so nothing here keeps it equal to the list's size.
 */
package com.app.qixin.data;

import java.util.List;

public class Productreview {
    private List<Review> reviewList;
    private int reviewNumber;//评价总数

    public List<Review> getReviewList() {
        return reviewList;
    }

    public void setReviewList(List<Review> reviewList) {
        this.reviewList = reviewList;
    }

    public int getReviewNumber() {
        return reviewNumber;
    }

    public void setReviewNumber(int reviewNumber) {
        this.reviewNumber = reviewNumber;
    }
}
