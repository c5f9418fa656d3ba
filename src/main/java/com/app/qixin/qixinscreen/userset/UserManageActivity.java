/*
 * One activity renders whichever page the type extra picks, in the switch in init; a type with no
 * case leaves only the back button wired. The shown user is the extra if present, else the
 * logged-in user, and with neither the page closes at once. Favourites (7) and history (8) share
 * the RecyclerView, the edit bar and deleteChosen, which branch on type. Their loaders,
 * showFavorites and showBrowse, also handle the server's answer after a delete or clear, so the
 * list is rebuilt from what the server returns. Invoice headers (12) and branches (14) go through
 * showLines, which trades the RecyclerView for a plain ListView.
 */
package com.app.qixin.qixinscreen.userset;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.base.callback.CartCallBack;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.MyToast;
import com.app.baseframe.widget.SharedPreferencesData;
import com.app.qixin.adapter.ItemBrowseProductAdapter;
import com.app.qixin.adapter.ItemCollectProductAdapter;
import com.app.qixin.data.AddCartData;
import com.app.qixin.data.BrowseLog;
import com.app.qixin.data.Favorite;
import com.app.qixin.data.HttpDataRequest;
import com.app.qixin.data.InvoiceBean;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;
import com.app.qixin.qixinscreen.home.MainActivity;
import com.app.qixin.qixinscreen.product.ProductManageActivity;
import com.app.qixin.service.ShopCartService;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user centre's pages, one per type: 0 settings (log out), 1 profile, 7 favourites, 8 browse
 * history, 12 invoice headers, 13 qualification dates, 14 branch stores. Favourites and history
 * are edited with the bottom bar: 编辑 shows the checkboxes, 删除 removes the chosen rows on the
 * server, 清空 clears the history.
 */
public class UserManageActivity extends BaseActivity {

    /**
     * Read again after init by initEditList and deleteChosen: 7 means favourites, and any other
     * value there means history.
     */
    int type;
    /**
     * Not null once the login check in init passes; every request on this page uses its id.
     */
    UserBean user;
    TextView user_infoTv;
    RecyclerView user_listRv;
    ListView user_simpleLv;
    /**
     * False at start; the value reaches an adapter only on the first tap of the edit button.
     */
    boolean editList;
    /**
     * Shared with collectAdapter and refilled in place by showFavorites; the chose flag on each
     * item is what deleteChosen reads.
     */
    List<Favorite> favoriteList = new ArrayList<>();
    /**
     * Shared with browseAdapter and refilled in place by showBrowse, with the same chose flags
     * used for deleting.
     */
    List<BrowseLog> browseList = new ArrayList<>();
    /**
     * Created only for type 7, and browseAdapter only for type 8, so the type checks in the edit
     * code must match the page that is open.
     */
    ItemCollectProductAdapter collectAdapter;
    ItemBrowseProductAdapter browseAdapter;

    public static void actionStart(Activity activity, int type) {
        actionStart(activity, type, null);
    }

    /** Without a user the logged-in user is shown. */
    public static void actionStart(Activity activity, int type, UserBean user) {
        Intent intent = new Intent(activity, UserManageActivity.class);
        intent.putExtra("type", type);
        // A null user is put as a null extra, which makes init fall back to the logged-in user.
        intent.putExtra("user", user);
        activity.startActivity(intent);
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.user_manage;
    }

    @Override
    protected void init() {
        type = getIntent().getIntExtra("type", 0);
        user = (UserBean) getIntent().getSerializableExtra("user");
        // First falls back to the logged-in user, then leaves if there is still no user, so every
        // case below can use user directly.
        if (user == null) {
            user = app.getUserInfo();
        }
        if (user == null) {
            MyToast.show("您还没有登录，请先登录");
            finish();
            return;
        }
        EnjoyshopToolBar toolbar = findViewById(R.id.user_toolbar);
        toolbar.setLeftButtonOnClickListener(v -> onBackPressed());
        user_infoTv = findViewById(R.id.user_infoTv);
        user_listRv = findViewById(R.id.user_listRv);
        user_listRv.setLayoutManager(new LinearLayoutManager(mContext));
        user_simpleLv = findViewById(R.id.user_simpleLv);
        switch (type) {
            case 0:
                toolbar.setTitle("设置");
                user_infoTv.setText("当前账号：" + user.getUsername());
                Button logoutBtn = findViewById(R.id.user_logoutBtn);
                logoutBtn.setVisibility(View.VISIBLE);
                logoutBtn.setOnClickListener(v -> logout());
                break;
            case 1:
                toolbar.setTitle("个人资料");
                // A missing level name shows as blank, and the balance is shown with a 元 suffix.
                user_infoTv.setText("名称：" + user.getFullname() + "\n账号：" + user.getUsername()
                        + "\n会员等级：" + (user.getLevelname() == null ? "" : user.getLevelname())
                        + "\n客户类型：" + user.getOurcompanytype() + "\n积分：" + user.getIntegral()
                        + "\n余额：" + user.getRechargebalance() + "元");
                break;
            case 7:
                toolbar.setTitle("我的收藏");
                // The edit bar's listeners touch collectAdapter only on click, and by then it has
                // been created just below.
                initEditList();
                collectAdapter = new ItemCollectProductAdapter(mContext, favoriteList);
                collectAdapter.setShowAddcart(true);
                collectAdapter.setItemClickListener(new ItemCollectProductAdapter.ItemCollectClickListener() {
                    @Override
                    public void onClickCheckBoxListener(Favorite favorite, int position, boolean isChose) {
                        // Stores the tick on the item itself so deleteChosen can find it, then
                        // redraws that row.
                        favorite.setChose(isChose);
                        collectAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void OnClickItemViewListener(ProductInfoBean productInfoBean, int position) {
                        // Opens the detail for the shown user, which may not be the logged-in one,
                        // with business type 0.
                        ProductManageActivity.actionStartToProductDetail(UserManageActivity.this, user, 0, productInfoBean);
                    }

                    @Override
                    public void OnClickCartListener(ProductInfoBean productInfoBean) {
                        addCart(productInfoBean);
                    }
                });
                user_listRv.setAdapter(collectAdapter);
                // The first load and later deletes share showFavorites as their success handler.
                HttpDataRequest.getAllFavoriteData(user.getId(), new PageCallback(mContext, this::showFavorites));
                break;
            case 8:
                toolbar.setTitle("我的足迹");
                initEditList();
                Button clearBtn = findViewById(R.id.user_clearBtn);
                clearBtn.setVisibility(View.VISIBLE);
                // The clear's answer goes to showBrowse like a normal load, so the page shows
                // whatever list the server returns.
                clearBtn.setOnClickListener(v -> HttpDataRequest.deleteAllBrowse(user.getId(), new PageCallback(mContext, this::showBrowse)));
                browseAdapter = new ItemBrowseProductAdapter(mContext, browseList);
                browseAdapter.setShowAddcart(true);
                browseAdapter.setItemClickListener(new ItemBrowseProductAdapter.ItemBrowseProductClickListener() {
                    @Override
                    public void onClickCheckBoxListener(BrowseLog data, int position, boolean isChecked) {
                        data.setChose(isChecked);
                        browseAdapter.notifyItemChanged(position);
                    }

                    @Override
                    public void OnClickItemViewListener(ProductInfoBean data, int position) {
                        ProductManageActivity.actionStartToProductDetail(UserManageActivity.this, user, 0, data);
                    }

                    @Override
                    public void OnClickCartListener(ProductInfoBean product) {
                        addCart(product);
                    }
                });
                user_listRv.setAdapter(browseAdapter);
                // Same handler as the clear and delete answers, so all three redraw the list the
                // same way.
                HttpDataRequest.getBrowseLogData(user.getId(), new PageCallback(mContext, this::showBrowse));
                break;
            case 12:
                toolbar.setTitle("发票抬头");
                // Each line is the header type, a full-width colon, then the header name.
                HttpDataRequest.getInvoiceHeaderList(user.getId(), new PageCallback(mContext, data -> {
                    List<String> lines = new ArrayList<>();
                    for (InvoiceBean invoice : JSON.parseArray(data, InvoiceBean.class)) {
                        lines.add(invoice.getHeadertype() + "：" + invoice.getHeadername());
                    }
                    showLines(lines, "暂无发票抬头");
                }));
                break;
            case 13:
                toolbar.setTitle("资质有效期");
                // Both dates are shown as the user bean holds them, with no formatting.
                user_infoTv.setText("营业执照到期日：" + user.getCardduedate() + "\n经营许可证到期日：" + user.getManageduedate());
                break;
            case 14:
                toolbar.setTitle("我的分店");
                // Each branch is parsed as a user and shown as full name with the username in
                // full-width brackets.
                HttpDataRequest.getBranchStoreList(user.getId(), new PageCallback(mContext, data -> {
                    List<String> lines = new ArrayList<>();
                    for (UserBean store : JSON.parseArray(data, UserBean.class)) {
                        lines.add(store.getFullname() + "（" + store.getUsername() + "）");
                    }
                    showLines(lines, "暂无分店");
                }));
                break;
        }
    }

    /**
     * Shows the empty message only when there are no lines and clears it otherwise, then swaps the
     * RecyclerView for the ListView with a fresh adapter on each call.
     */
    private void showLines(List<String> lines, String empty) {
        user_infoTv.setText(lines.isEmpty() ? empty : "");
        user_listRv.setVisibility(View.GONE);
        user_simpleLv.setVisibility(View.VISIBLE);
        user_simpleLv.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, lines));
    }

    private void initEditList() {
        LinearLayout editLy = findViewById(R.id.user_editLy);
        editLy.setVisibility(View.VISIBLE);
        Button editBtn = findViewById(R.id.user_editBtn);
        editBtn.setOnClickListener(v -> {
            // Flips the mode and relabels the button: 完成 while editing, 编辑 otherwise.
            editList = !editList;
            editBtn.setText(editList ? "完成" : "编辑");
            // Only pages 7 and 8 call initEditList, so the else branch always means history.
            if (type == 7) {
                collectAdapter.setEditList(editList);
            } else {
                browseAdapter.setEditList(editList);
            }
            // Redraws every row so all the checkboxes show or hide together.
            user_listRv.getAdapter().notifyDataSetChanged();
        });
        findViewById(R.id.user_deleteBtn).setOnClickListener(v -> deleteChosen());
    }

    /** Removes the checked rows on the server; the answer is the list left. */
    private void deleteChosen() {
        // Ids are joined with a trailing comma; for example, ticked ids 4 and 9 are sent as
        // "4,9,".
        StringBuilder ids = new StringBuilder();
        if (type == 7) {
            for (Favorite favorite : favoriteList) {
                if (favorite.isChose()) {
                    ids.append(favorite.getId()).append(",");
                }
            }
        } else {
            for (BrowseLog log : browseList) {
                if (log.isChose()) {
                    ids.append(log.getId()).append(",");
                }
            }
        }
        // With no ticks no request is made; only the toast appears.
        if (ids.length() == 0) {
            MyToast.show("请选择要删除的商品");
        } else if (type == 7) {
            // On success showFavorites rebuilds the list from freshly parsed objects.
            HttpDataRequest.delFavoriteData(user.getId(), ids.toString(), new PageCallback(mContext, this::showFavorites));
        } else {
            HttpDataRequest.deleteBrowseData(user.getId(), ids.toString(), new PageCallback(mContext, this::showBrowse));
        }
    }

    /**
     * Replaces the contents in place so the adapter, which holds the same list, sees the change;
     * an empty answer shows 暂无收藏商品.
     */
    private void showFavorites(String data) {
        favoriteList.clear();
        favoriteList.addAll(JSON.parseArray(data, Favorite.class));
        user_infoTv.setText(favoriteList.isEmpty() ? "暂无收藏商品" : "");
        collectAdapter.notifyDataSetChanged();
    }

    /**
     * Same pattern for history; an empty answer shows 暂无浏览记录.
     */
    private void showBrowse(String data) {
        browseList.clear();
        browseList.addAll(JSON.parseArray(data, BrowseLog.class));
        user_infoTv.setText(browseList.isEmpty() ? "暂无浏览记录" : "");
        browseAdapter.notifyDataSetChanged();
    }

    /** Adds one pack (minnumber) to the cart quantity. */
    private void addCart(ProductInfoBean product) {
        // Added to the cart of the shown user, which differs from the logged-in one when a user
        // extra was passed.
        ShopCartService.getInstance().addProductCart(user, product, product.getMinnumber(), 0, 1, false, new CartCallBack() {
            @Override
            public void success(AddCartData data) {
                MyToast.show("已加入购物车");
            }

            @Override
            public void failed(String msg, String data) {
                MyToast.show(msg);
            }

            @Override
            public void error(String msg) {
                MyToast.show(msg);
            }
        });
    }

    /** Forgets the user here and in the stored login, then goes back to the home screen. */
    private void logout() {
        app.setUserInfo(null);
        SharedPreferencesData.getInstance(mContext).saveUserInfo("", app.getBasicCompanyID());
        Intent intent = new Intent(mContext, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings back a MainActivity already in the task, closes the
        // pages above it, and hands it the intent instead of creating a new one; finish() also
        // closes this page.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
