/*
 * Binds each review's user name, date and content text to a row; taps on a row do nothing.
 */
package com.app.qixin.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.qixin.data.Review;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 商品评价：评价人、时间和内容。
 */
public class ItemProductdetailReviewAdapter extends BaseRecyclerViewAdapter<Review> {

    public ItemProductdetailReviewAdapter(Context context, List<Review> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.product_item_review;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Review review, int position) {
        TextView reviewUser = holder.getView(R.id.reviewUser);
        TextView reviewDate = holder.getView(R.id.reviewDate);
        TextView reviewContent = holder.getView(R.id.reviewContent);
        // All three values are shown as given; a null one shows as empty text, because TextView
        // treats null as empty.
        reviewUser.setText(review.getUsername());
        reviewDate.setText(review.getCreatedate());
        reviewContent.setText(review.getContent());
    }

    @Override
    public void itemViewClickListener(Review review, int position) {
    }
}
