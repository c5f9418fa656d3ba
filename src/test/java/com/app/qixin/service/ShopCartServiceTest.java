/*
 * Tests ShopCartService without any server. It checks the quantity steps that addCartNumber and
 * reduceCartNumber take for a pack size. It then checks the refusal messages that addProductCart
 * passes to its callback for a missing user, a guest and an off-shelf product.
 */
package com.app.qixin.service;

import static org.junit.Assert.assertEquals;

import com.app.base.callback.CartCallBack;
import com.app.qixin.data.AddCartData;
import com.app.qixin.data.ProductInfoBean;
import com.app.qixin.data.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopCartServiceTest {
    private final ShopCartService service = new ShopCartService();
    private String message;

    @Test
    public void addAndReduceStepInWholePacks() {
        // The expected values fit a count first cut down to whole packs and then moved one pack: 4
        // holds one pack of 2.5, so adding gives 5, not 6.5.
        assertEquals(7.5f, service.addCartNumber(5, 2.5f), 0);
        assertEquals(5f, service.addCartNumber(4, 2.5f), 0);
        // Six holds two packs (5), and one pack less is 2.5. Two holds none, so reducing it stays
        // at 0 rather than going negative.
        assertEquals(2.5f, service.reduceCartNumber(5, 2.5f), 0);
        assertEquals(2.5f, service.reduceCartNumber(6, 2.5f), 0);
        assertEquals(0f, service.reduceCartNumber(2, 2.5f), 0);
    }

    /**
     * message is cleared first so each call's outcome is read fresh. The tests read it right away,
     * so these refusals must reach the callback synchronously.
     */
    private void add(UserBean user, ProductInfoBean product) {
        message = null;
        service.addProductCart(user, product, 1, 0, 1, false, new CartCallBack() {
            @Override
            public void success(AddCartData data) {
                message = "success";
            }

            @Override
            public void failed(String msg, String data) {
                message = msg;
            }

            @Override
            public void error(String msg) {
                message = msg;
            }
        });
    }

    @Test
    public void addRefusesWithoutUserForGuestsAndOffShelf() {
        ProductInfoBean product = new ProductInfoBean();
        product.setState(1);
        // A null user is refused even though the product is on sale, so the user is checked
        // whatever the product state.
        add(null, product);
        assertEquals("获取用户信息出错", message);
        UserBean guest = new UserBean();
        // Audit type -5 draws the not-logged-in message while the product is still in state 1.
        guest.setAudittype(-5);
        add(guest, product);
        assertEquals("您还未登录，请先去登录", message);
        UserBean user = new UserBean();
        user.setAudittype(1);
        // With a real user, only the product state changed to 0 produces the off-shelf message.
        product.setState(0);
        add(user, product);
        assertEquals("商品已下架，去看看其他商品吧！", message);
    }
}
