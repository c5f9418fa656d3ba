/*
 * Pins ProductInfoBean's derived values on products parsed from small JSON snippets: unit and pack
 * prices under special prices, discount activities and group prices; stock chosen by company and
 * region and shown in packs; and display names built from name, common name, norms and pack
 * fields.
 */
package com.app.qixin.data;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

public class ProductInfoBeanTest {

    private static ProductInfoBean product(String json) {
        return JSON.parseObject(json, ProductInfoBean.class);
    }

    @Test
    public void pricesFollowSpecialPriceActivitySalePriceTypeAndScale() {
        ProductInfoBean plain = product("{originalprice:20,promoteprice:888888,minnumber:2.5}");
        // First argument 1 multiplies by minnumber: 20 × 2.5 = 50; a second argument of 1.2 scales
        // 20 to 24, while 0 leaves the price as is.
        assertEquals(20f, plain.getDiscountPrice(0, 0), 0);
        assertEquals(50f, plain.getDiscountPrice(1, 0), 0);
        assertEquals(24f, plain.getDiscountPrice(0, 1.2f), 0);
        // For this product, getPromoteprice reports NO_PROMOTEPRICE rather than a number.
        assertEquals(ProductInfoBean.NO_PROMOTEPRICE, plain.getPromoteprice(1, 1.2f), 0);

        ProductInfoBean special = product("{originalprice:20,promoteprice:18}");
        // A real promoteprice becomes the discount price, while getOriginalprice still returns 20.
        assertEquals(18f, special.getDiscountPrice(0, 1), 0);
        assertEquals(20f, special.getOriginalprice(0, 1), 0);

        ProductInfoBean byDiscount = product("{originalprice:20,promoteprice:888888,minnumber:2.5,activitytype:'discount',"
                + "activityid:3,activityDiscount:{adtype:'byDiscount',discount:0.85}}");
        // byDiscount applies the rate: 20 × 0.85 = 17, and per pack 17 × 2.5 = 42.5.
        assertEquals(17f, byDiscount.getDiscountPrice(0, 0), 0);
        assertEquals(42.5f, byDiscount.getDiscountPrice(1, 0), 0);

        ProductInfoBean byPrice = product("{originalprice:20,activityprice:15,activitytype:'discount',activityid:3,"
                + "activityDiscount:{adtype:'byPrice'}}");
        // byPrice uses activityprice directly instead of a rate.
        assertEquals(15f, byPrice.getDiscountPrice(0, 0), 0);

        ProductInfoBean group = product("{originalprice:20,activitygroupid:2,activitygroupprice:12,activitytype:'discount',"
                + "activityid:3,activityDiscount:{adtype:'byDiscount',discount:0.5}}");
        // A group price of 12 wins over the 0.5 discount, which would have given 10.
        assertEquals(12f, group.getDiscountPrice(0, 0), 0);
    }

    @Test
    public void stockByRegionCheckAndPacks() {
        ProductInfoBean p = product("{companyid:13,stock:100,anguoStock:30,sjzStock:20,shenyangStock:10,minnumber:2.5}");
        // When the third flag is true and the second false, stock comes back as UNCHECKED_STOCK.
        assertEquals(ProductInfoBean.UNCHECKED_STOCK, p.getRegionStock(13, false, true, "安国"), 0);
        assertEquals(100f, p.getRegionStock(13, true, false, "安国"), 0);
        // Region names select stock fields for company 13; 河北安国 also maps to anguoStock.
        assertEquals(30f, p.getRegionStock(13, true, true, "河北安国"), 0);
        assertEquals(20f, p.getRegionStock(13, true, true, "石家庄"), 0);
        assertEquals(10f, p.getRegionStock(13, true, true, "沈阳"), 0);
        // Company 14 gets the total stock even with a region given.
        assertEquals(100f, p.getRegionStock(14, true, true, "沈阳"), 0);
        // The last argument 1 shows packs: 100 / 2.5 = 40 and 30 / 2.5 = 12; 0 shows plain units.
        assertEquals(40f, p.showStock(13, true, false, null, 1), 0);
        assertEquals(12f, p.showStock(13, true, true, "安国", 1), 0);
        assertEquals(100f, p.showStock(true, false, null, 0), 0);
    }

    @Test
    public void namesPackNormsAndCartPacks() {
        ProductInfoBean p = product("{name:'阿莫西林胶囊',commonname:'阿莫西林',norms:'0.25g*24粒',company:'盒',"
                + "packnorms:'200盒/件',minnumber:10,cartNumber:30}");
        // The flags add the common name in brackets and the chosen pack field; with both off only
        // the name remains.
        assertEquals("阿莫西林胶囊（阿莫西林） 200盒/件", p.getSyntheticalName("packNorms", true, true, true));
        // The minnumber form appends minnumber and the company unit: 10 and 盒.
        assertEquals("阿莫西林胶囊 10盒", p.getSyntheticalName("minnumber", false, true, true));
        assertEquals("阿莫西林胶囊", p.getSyntheticalName("packNorms", true, false, false));
        assertEquals("0.25g*24粒（阿莫西林）", p.getGuige(true));
        // Cart count in packs: 30 / 10 = 3.
        assertEquals(3, p.getCartShowNumber());
        assertEquals(null, p.getFirstProductImageName());
    }
}
