/*
 * Binds chat messages into a RecyclerView, using the receiver layout for message type 0 and the
 * self-send layout for any other type. getItemViewType records each row's type in messageType so
 * getLayoutResourseId can pick the layout, and convert then hands the row to the send or receive
 * binder. Each binder first hides its optional parts, then shows at most one: for sent rows a
 * product card, text, an order card or a picture, and for received rows text or a picture. Text
 * containing "<emoji>" is split into pieces on a worker thread, and each piece is posted to a
 * Handler that appends it to the TextView tagged with that handler. Clicks on product and order
 * cards go to an optional IProductClickListener, and pictures open in a popup.
 */
package com.app.qixin.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.BitmapUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.widget.PriceTextView;
import com.app.qixin.data.ChatMessage;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserOrderInfoBean;
import com.app.qixin.qixinscreen.popup.ImageViewShowPopup;
import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：消息适配器
 */

public class ItemChatMessageAdapter extends BaseRecyclerViewAdapter<ChatMessage> {

    /**
     * Base server address, read once in the constructor; avatar, picture and emoji URLs are built
     * by appending a path to it, e.g. serverUrl + "avatar/user/" + name, while product images read
     * getApp().getAppServerUrl() again on each bind.
     */
    private String serverUrl;
    /**
     * Type of the row most recently passed to getItemViewType. getLayoutResourseId branches on it,
     * so it must be set for a position before that position's view is created.
     */
    private int messageType;

    /**
     * serverUrl is captured here, so the avatar, picture and emoji URLs of this adapter keep the
     * server URL the app had at construction.
     */
    public ItemChatMessageAdapter(Context mContext, List<ChatMessage> mDatas) {
        super(mContext, mDatas);
        serverUrl = getApp().getAppServerUrl();
    }

    private TextView contentTv;

    //消息点击监听
    public interface IProductClickListener {

        /**
         * Called with the product of a sent product card when that card is clicked.
         */
        void OnProductClick(ProductInfoBean productInfoBean);

        /**
         * Called with the order of a sent order card; received rows have no cards, so neither
         * method fires for them.
         */
        void onOrderInfoClick(UserOrderInfoBean orderInfoBean);
    }

    /**
     * Optional; every click handler checks it for null and then does nothing. It is read at click
     * time, so setting it after rows are bound still takes effect.
     */
    private IProductClickListener productClickListener;

    public void setProductClickListener(IProductClickListener productClickListener) {
        this.productClickListener = productClickListener;
    }

    /**
     * Takes no position, so it depends on messageType from getItemViewType: type 0 gives the
     * receiver layout, and any other value, including -1 from an empty list, gives the self-send
     * layout.
     */
    @Override
    protected int getLayoutResourseId() {
        if (messageType == 0) {
            return R.layout.item_chat_receiver;
        } else {
            return R.layout.item_chat_selfsend;
        }
    }

    /**
     * Returning the message's own type makes RecyclerView keep received and sent rows in separate
     * view pools, so a holder built from one layout is not reused for the other kind. With a null
     * or empty list it returns -1 and leaves messageType as it was.
     */
    @Override
    public int getItemViewType(int position) {
        if (getmDatas() != null && getmDatas().size() > 0) {
            ChatMessage message = getmDatas().get(position);
            // Stored as a side effect so that the layout choice sees the same type as the view
            // type just returned (RecyclerView creates a holder right after asking its type).
            messageType = message.getMessage_type();
            return messageType;
        }

        return -1;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ChatMessage data, int position) {

        // Branches on the row's own type: the list may bind a row after asking the type of another.
        if (data.getMessage_type() == 0) {
            updateReceiveMessageView(holder, data, position);
        } else {
            updateSendMessageView(holder, data, position);
        }
    }


    /**
     * 更新显示自己发送的消息
     *
     * @param data
     */
    private void updateSendMessageView(BaseRecyclerViewHolder holder, final ChatMessage data, int position) {

        // The company flag for the price text is read only when the sale price type is 0; for any
        // other type it stays false.
        boolean isPricecompany = false;
        if (getApp().getSalePriceType() == 0) {
            isPricecompany = getApp().isPricecompany();
        }

        TextView sendTimeText = holder.getView(R.id.tv_sendtime);
        ImageButton failedResend = holder.getView(R.id.fail_resend_ib);
        ImageView loadingView = holder.getView(R.id.sendloading_iv);
        TextView tv_isRead = holder.getView(R.id.tv_isRead);
        // Resend button, loading spinner and read marker are hidden on every bind, and nothing in
        // this adapter shows them again.
        failedResend.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        tv_isRead.setVisibility(View.GONE);

        //文本消息
        final TextView contentTv = (TextView) holder.getView(R.id.tv_mine_content);
        // An emoji loader of an earlier bind of this row appends only while the tag is its handler.
        contentTv.setTag(null);
        ImageView send_avatar = (ImageView) holder.getView(R.id.send_avatar_iv);
        LinearLayout right_product = holder.getView(R.id.right_productLy);
        LinearLayout right_sendMsgLy = holder.getView(R.id.right_sendMsgLy);
        // Every optional section starts hidden because holders are reused; the branch below
        // reveals only the section that matches this message.
        right_sendMsgLy.setVisibility(View.GONE);
        ImageView product_imageview = holder.getView(R.id.right_ProductImg);
        TextView productName = holder.getView(R.id.right_productName);
        PriceTextView productPriceTextView = holder.getView(R.id.right_productPrice);

        right_product.setVisibility(View.GONE);

        //订单消息
        LinearLayout orderInfoLy = holder.getView(R.id.right_orderLy);
        ImageView right_orderImg = holder.getView(R.id.right_orderImg);
        TextView right_orderItemName = holder.getView(R.id.right_orderItemName);
        TextView right_orderContent = holder.getView(R.id.right_orderContent);
        TextView right_orderCode = holder.getView(R.id.right_orderCode);
        TextView right_orderCreateTime = holder.getView(R.id.right_orderCreateTime);

        orderInfoLy.setVisibility(View.GONE);

        //图片消息
        final ImageView iv_picture = (ImageView) holder.getView(R.id.sendPicture);
        iv_picture.setVisibility(View.GONE);

        sendTimeText.setText(data.getStrtime());
        // With an empty avatar name no load starts, so the view keeps the image it already had.
        if (!TextUtils.isEmpty(data.getAvatarname())) {
            String avatarUrl = serverUrl + "avatar/user/" + data.getAvatarname();
            Glide.with(mContext).load(avatarUrl).into(send_avatar);
        }

        // Branch order sets precedence: a product beats text, text beats an order, and only a
        // message with none of these is treated as a picture.
        if (data.getSendProductInfo() != null) { //商品消息
            final ProductInfoBean info = data.getSendProductInfo();
            ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),
                    info.getFirstProductImageName(), product_imageview);
            productName.setText(info.getSyntheticalName(getApp().getPackshowName(), false,
                    getApp().isShowCommonName(), true));
            productPriceTextView.setPriceTextWithCompany(info.getDiscountPrice(getApp().getSalePriceType(),
                    getApp().getScalenumber()), info.getCompany(), isPricecompany);
            right_product.setVisibility(View.VISIBLE);
            right_sendMsgLy.setVisibility(View.GONE);

            // A new listener is set on each bind so the click reports the product of the message
            // now in this holder.
            right_product.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productClickListener != null) {
                        productClickListener.OnProductClick(info);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(data.getContext())) { //文本消息或者表情消息
            String str = data.getContext();
            // Cleared first because emoji pieces are appended asynchronously; without this the
            // previous message's text would stay in front of the new pieces.
            contentTv.setText("");
            if (str.contains("<emoji>")) {  //显示表情
                // A Handler made with no arguments uses the Looper of the thread that creates it,
                // which is the binding thread, so appends run there and not on the worker thread.
                Handler mEmojiHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            if (contentTv.getTag() == this) {
                                SpannableString piece = (SpannableString) msg.obj;
                                contentTv.append(piece);
                            }
                        }
                    }
                };
                // Tagging the view marks this handler as the current owner; the next bind of this
                // holder clears or replaces the tag, which silences this handler.
                contentTv.setTag(mEmojiHandler);

                // The group is greedy, so it runs from the first "<emoji>" to the last "</emoji>"
                // in a piece; for "<emoji>a.png</emoji>" group(1) is "a.png".
                Pattern mPattern = Pattern.compile("<emoji>(.*)</emoji>");
                // The text is cut on a fixed separator, and each piece is rendered on its own,
                // either as an emoji piece or as plain text.
                final String[] spliteStr = str.split("@!%##");

                // A thread per bind is needed because Glide's submit().get() blocks until the
                // bitmap is ready, which must not happen on the main thread.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // One Message is sent per piece, in order, and the handler's queue
                            // delivers them in that order, so the appends rebuild the text in
                            // sequence.
                            for (int i = 0; i < spliteStr.length; i++) {
                                final String content = spliteStr[i];
                                Matcher emojiMatcher = mPattern.matcher(content);
                                if (emojiMatcher.find()) {
                                    // For group "a.png" the URL is serverUrl +
                                    // "sendPicture/emoji/a.png".
                                    String emojiUrl = serverUrl + "sendPicture/emoji/" + emojiMatcher.group(1);
                                    // Each tagged span becomes a single space and the image span
                                    // covers the last character; "hi<emoji>a.png</emoji>" becomes
                                    // "hi ", and the image covers index 2 to 3.
                                    SpannableString spannableString = new SpannableString(emojiMatcher.replaceAll(" "));
                                    try {
                                        Bitmap bitMap = Glide.with(mContext)
                                                .asBitmap().load(emojiUrl).submit().get();
                                        // The emoji is scaled to an 18 dp square, converted to
                                        // pixels for the screen.
                                        int defaultEmotionSize = DensityUtil.dp2px(mContext, 18);
                                        Bitmap emojiBitmap = BitmapUtil.compass(bitMap, defaultEmotionSize, defaultEmotionSize);
                                        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing
                                        // over text that is appended next to it later.
                                        spannableString.setSpan(new ImageSpan(mContext, emojiBitmap), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } catch (ExecutionException e) {
                                        // An emoji that fails to load leaves its piece as text; the
                                        // pieces after it still follow.
                                        e.printStackTrace();
                                    }

                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = spannableString;
                                    mEmojiHandler.sendMessage(message);
                                } else { //文本内容
                                    // A piece with no emoji match is posted unchanged as plain
                                    // text.
                                    SpannableString spannable = new SpannableString(content);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = spannable;
                                    mEmojiHandler.sendMessage(message);
                                }
                            }
                        } catch (InterruptedException e) {
                            // The catch sits outside the loop, so an interrupt during a load ends
                            // the loop and no later pieces are posted.
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else { //显示文本
                // Plain text needs no thread or handler and is set at once.
                contentTv.setText(str);
            }

            // The bubble is shown right away; on the emoji path its text fills in as pieces
            // arrive.
            right_sendMsgLy.setVisibility(View.VISIBLE);
        } else if (data.getOrderInfo() != null) {
            // Requires a non-empty item list; only the first item's product is pictured and named,
            // and an empty list makes get(0) throw.
            ProductInfoBean info = data.getOrderInfo().getOrderItems().get(0).getProduct();
            // Here the common-name flag comes from the config key "showCommonName", false when
            // absent or not "true" in any case, while product cards use
            // getApp().isShowCommonName().
            boolean isShowCommonName = false;
            if (getApp().getAppConfigMapList().containsKey("showCommonName")) {
                isShowCommonName = Boolean.parseBoolean(getApp().getAppConfigMapList().get("showCommonName"));
            }

            ProductInfoBean.glideProductImage(mContext, getApp().getAppServerUrl(),
                    info.getFirstProductImageName(), right_orderImg);
            right_orderItemName.setText(info.getSyntheticalName(getApp().getPackshowName(), false,
                    isShowCommonName, true));
            // With ordernumber 3 and total 59.9 this reads "共3件商品：合计¥59.9".
            right_orderContent.setText("共" + data.getOrderInfo().getOrdernumber() + "件商品：合计\u00a5" + data.getOrderInfo().getTotal());
            right_orderCode.setText("订单号：" + data.getOrderInfo().getOrdercode());
            right_orderCreateTime.setText("创建时间：" + data.getOrderInfo().getCreatedate());

            orderInfoLy.setVisibility(View.VISIBLE);
            // The order is read from data when clicked, not when bound.
            orderInfoLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (productClickListener != null) {
                        productClickListener.onOrderInfoClick(data.getOrderInfo());
                    }
                }
            });
        } else {  //图片消息
            // A bitmap held on the message is preferred over a server path and opens through the
            // bitmap popup; with neither, no picture is shown and the row has only time and
            // avatar.
            if (data.getBitmap() != null) {
                iv_picture.setImageBitmap(data.getBitmap());
                iv_picture.setVisibility(View.VISIBLE);
                iv_picture.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPhotoBitmap(iv_picture, data.getBitmap());
                    }
                });
            } else if (!TextUtils.isEmpty(data.getPicturepath())) {
                // For picturepath "p.jpg" the URL is serverUrl + "sendPicture/p.jpg"; the same URL
                // is passed to the popup.
                final String pictureUrl = serverUrl + "sendPicture/" + data.getPicturepath();
                Glide.with(mContext).load(pictureUrl).into(iv_picture);
                iv_picture.setVisibility(View.VISIBLE);
                iv_picture.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showPhoto(iv_picture, pictureUrl);
                    }
                });
            }

        }

    }

    /**
     * 更新显示收到的消息
     *
     * @param data
     */
    private void updateReceiveMessageView(BaseRecyclerViewHolder holder, ChatMessage data, int position) {

        TextView receiveTimeText = holder.getView(R.id.tv_receivetime);
        ImageView receive_avatar = (ImageView) holder.getView(R.id.receive_avatar_iv);
        TextView companyNameText = holder.getView(R.id.tv_company_name);
        TextView contentTextView = (TextView) holder.getView(R.id.tv_receive_content);
        // An emoji loader of an earlier bind of this row appends only while the tag is its handler.
        contentTextView.setTag(null);
        final ImageView iv_picture = (ImageView) holder.getView(R.id.receivePicture);

        // Both start hidden, so a message with neither text nor picture path shows only name,
        // avatar and time.
        iv_picture.setVisibility(View.GONE);
        contentTextView.setVisibility(View.GONE);

        // The sender id is shown in the company name view.
        companyNameText.setText(data.getFromid());
        if (!TextUtils.isEmpty(data.getAvatarname())) {
            // Loads are skipped when CommonUtil.isDestroy reports the Activity gone, since
            // Glide.with on a destroyed Activity throws; the cast requires mContext to be an
            // Activity.
            if (!CommonUtil.isDestroy((Activity) mContext)) {
                // Received avatars come from the "avatar/admin/" path, while sent ones use
                // "avatar/user/".
                String avatarUrl = serverUrl + "avatar/admin/" + data.getAvatarname();
                Glide.with(mContext).load(avatarUrl).into(receive_avatar);
            }
        }

        // Unlike sent rows, an empty time hides the time view instead of showing blank text.
        String strtime = data.getStrtime();
        if (!TextUtils.isEmpty(strtime)) {
            receiveTimeText.setText(strtime);
            receiveTimeText.setVisibility(View.VISIBLE);
        } else {
            receiveTimeText.setVisibility(View.GONE);
        }

        // Text beats picture: a message with both shows only the text.
        if (!TextUtils.isEmpty(data.getContext())) {
            final String str = data.getContext();
            contentTextView.setText("");
            if (str.contains("<emoji>")) {
                Handler mEmojiHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        if (msg.what == 1) {
                            if (contentTextView.getTag() == this) {
                                SpannableString piece = (SpannableString) msg.obj;
                                contentTextView.append(piece);
                            }
                        }
                    }
                };
                contentTextView.setTag(mEmojiHandler);

                Pattern mPattern = Pattern.compile("<emoji>(.*)</emoji>");
                final String[] spliteStr = str.split("@!%##");

                // Works like the send path's loader; the only difference is that the scaled bitmap
                // is kept in a field of this Runnable instead of a local.
                new Thread(new Runnable() {
                    Bitmap emojiBitmap;

                    @Override
                    public void run() {
                        try {
                            for (int i = 0; i < spliteStr.length; i++) {
                                final String content = spliteStr[i];
                                Matcher emojiMatcher = mPattern.matcher(content);
                                if (emojiMatcher.find()) {//匹配到要表情显示
                                    String emojiUrl = serverUrl + "sendPicture/emoji/" + emojiMatcher.group(1);
                                    SpannableString spannableString = new SpannableString(emojiMatcher.replaceAll(" "));
                                    try {
                                        Bitmap bitMap = Glide.with(mContext)
                                                .asBitmap().load(emojiUrl).submit().get();
                                        int defaultEmotionSize = DensityUtil.dp2px(mContext, 18);
                                        emojiBitmap = BitmapUtil.compass(bitMap, defaultEmotionSize, defaultEmotionSize);
                                        spannableString.setSpan(new ImageSpan(mContext, emojiBitmap), spannableString.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    } catch (ExecutionException e) {
                                        // As for sent messages: the failed emoji's piece stays text.
                                        e.printStackTrace();
                                    }

                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = spannableString;
                                    mEmojiHandler.sendMessage(message);
                                } else { //文本消息
                                    SpannableString spannable = new SpannableString(content);
                                    Message message = new Message();
                                    message.what = 1;
                                    message.obj = spannable;
                                    mEmojiHandler.sendMessage(message);
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else {
                contentTextView.setText(str);
            }

            contentTextView.setVisibility(View.VISIBLE);
        } else {
            // A picture is shown only when a path is present and the Activity is still alive;
            // otherwise the row keeps the picture hidden.
            if (!TextUtils.isEmpty(data.getPicturepath())) {
                if (!CommonUtil.isDestroy((Activity) mContext)) {
                    final String pictureUrl = serverUrl + "sendPicture/" + data.getPicturepath();
                    Glide.with(mContext).load(pictureUrl).into(iv_picture);
                    iv_picture.setVisibility(View.VISIBLE);
                    iv_picture.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showPhoto(iv_picture, pictureUrl);
                        }
                    });
                }
            }
        }
    }

    /**
     * Each click builds a new popup and shows it at the bottom through showAtLocation with the
     * clicked view as parent; showPhotoBitmap does the same with an in-memory bitmap.
     */
    private void showPhoto(View view, String imagePath) {
        ImageViewShowPopup popup = new ImageViewShowPopup(mContext);
        popup.setImageView(imagePath);
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    private void showPhotoBitmap(View view, Bitmap bitmap) {
        ImageViewShowPopup popup = new ImageViewShowPopup(mContext);
        popup.setImageView(bitmap);
        popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    /**
     * Row clicks are ignored; chat interaction goes only through the card and picture listeners
     * set while binding.
     */
    @Override
    public void itemViewClickListener(ChatMessage data, int position) {

    }
}
