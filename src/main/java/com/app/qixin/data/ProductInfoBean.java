/*
 * Serializable product record from the server, with prices and stocks kept per single unit, plus
 * helpers that turn them into the values shown in lists and details. Each price getter picks a
 * base price (special, original, group or discount-activity price) as a BigDecimal. It then passes
 * that price to the shared showPrice, which multiplies by minnumber for sale price type 1 and by
 * the app's scalenumber, then rounds to 2 decimals. The stock helpers choose a regional or total
 * stock and can divide it into whole packs. The name helpers build display text from name,
 * commonname, norms and packnorms. glideProductImage loads a product picture with Glide and falls
 * back to a bundled default image.
 */
package com.app.qixin.data;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

/**
 * A product as the server sends it. Prices and stock are kept per single unit (the unit in company);
 * sale price type 1 sells whole packs of minnumber units, so its prices and stock are per pack.
 */
public class ProductInfoBean implements Serializable {
    /**
     * promoteprice value meaning the product has no special price.
     */
    public static final float NO_PROMOTEPRICE = 888888f;
    /**
     * Stock reported when the app does not check stock (checkStock off).
     */
    public static final float UNCHECKED_STOCK = 99999f;

    private int id;
    private int cid;
    private int companyid;//所属商户
    private String name;
    private String commonname;//通用名
    private String company;//单位
    private String norms;//规格
    private String packnorms;//整件包装
    private String productionarea;
    private String productioncompany;
    private String standard;
    private String remarks;
    private String productcoding;
    private String paycompanyname;
    private String grade;
    private String expirationdate;
    private String productframepic;
    private String leftlabelcontent;
    private Integer showleftlabel;
    private int hideframe;
    private int pubmaintype;
    private int maintype;
    private int state;//0 下架
    private int favoriteState;
    private boolean hasExchange;
    private float originalprice;//原价(单个)
    private float promoteprice;//特价(单个)，888888 表示无特价
    private float activityprice;//折扣活动按价格(byPrice)时的活动价
    private float costprice;
    private float historyPrice;
    private int integralprice;
    private Integer doubleintegral;
    /**
     * Compared with ActivityData.DISCOUNT in getDiscountPrice; a discount applies only when it
     * matches, activityid is not 0 and activityDiscount is set.
     */
    private String activitytype;
    private int activityid;
    private int maindiscount;
    /**
     * Read only by getDiscountPrice; its adtype chooses between multiplying by a discount
     * ("byDiscount") and replacing the price with activityprice ("byPrice").
     */
    private ActivityDiscount activityDiscount;
    private ActivityFullreduction activityFullreduction;
    /**
     * Together with activitygroupprice, a value above 0 makes getDiscountPrice use the group price
     * instead of any special or discount price.
     */
    private int activitygroupid;
    private float activitygroupprice;
    private int groupProductCount;
    private float activitystock;
    private float activitysale;
    /**
     * Pack size in single units. showPrice, showStock and getCartShowNumber skip pack conversion
     * when it is 0 or less; getVisPacknorms prints it even when it is 0.
     */
    private float minnumber;//拆零包装（最小购买单位）
    private float minbuynumber;//起购数量
    private float discountMaxBuyNumber;//限购数量
    /**
     * Cart quantity in single units; getCartShowNumber converts it to packs.
     */
    private float cartNumber;
    /**
     * Total stock in single units, returned by getRegionStock whenever no regional stock is
     * chosen.
     */
    private float stock;
    /**
     * Regional stocks in single units. getRegionStock returns one of them for products of the
     * basic company when limitStock is on and the region text matches.
     */
    private float anguoStock;
    private float shenyangStock;
    private float sjzStock;
    /**
     * Image file names rather than full URLs; glideProductImage prefixes a name with the server
     * URL and "product/".
     */
    private List<String> productSingleImageNames;
    private List<String> productDetailImageNames;
    private TbAdminBean tbAdmin;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getCompanyid() {
        return companyid;
    }

    public void setCompanyid(int companyid) {
        this.companyid = companyid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommonname() {
        return commonname;
    }

    public void setCommonname(String commonname) {
        this.commonname = commonname;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getNorms() {
        return norms;
    }

    public void setNorms(String norms) {
        this.norms = norms;
    }

    public String getPacknorms() {
        return packnorms;
    }

    public void setPacknorms(String packnorms) {
        this.packnorms = packnorms;
    }

    public String getProductionarea() {
        return productionarea;
    }

    public void setProductionarea(String productionarea) {
        this.productionarea = productionarea;
    }

    public String getProductioncompany() {
        return productioncompany;
    }

    public void setProductioncompany(String productioncompany) {
        this.productioncompany = productioncompany;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getProductcoding() {
        return productcoding;
    }

    public void setProductcoding(String productcoding) {
        this.productcoding = productcoding;
    }

    public String getPaycompanyname() {
        return paycompanyname;
    }

    public void setPaycompanyname(String paycompanyname) {
        this.paycompanyname = paycompanyname;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getExpirationdate() {
        return expirationdate;
    }

    public void setExpirationdate(String expirationdate) {
        this.expirationdate = expirationdate;
    }

    public String getProductframepic() {
        return productframepic;
    }

    public void setProductframepic(String productframepic) {
        this.productframepic = productframepic;
    }

    public String getLeftlabelcontent() {
        return leftlabelcontent;
    }

    public void setLeftlabelcontent(String leftlabelcontent) {
        this.leftlabelcontent = leftlabelcontent;
    }

    public Integer getShowleftlabel() {
        return showleftlabel;
    }

    public void setShowleftlabel(Integer showleftlabel) {
        this.showleftlabel = showleftlabel;
    }

    public int getHideframe() {
        return hideframe;
    }

    public void setHideframe(int hideframe) {
        this.hideframe = hideframe;
    }

    public int getPubmaintype() {
        return pubmaintype;
    }

    public void setPubmaintype(int pubmaintype) {
        this.pubmaintype = pubmaintype;
    }

    public int getMaintype() {
        return maintype;
    }

    public void setMaintype(int maintype) {
        this.maintype = maintype;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getFavoriteState() {
        return favoriteState;
    }

    public void setFavoriteState(int favoriteState) {
        this.favoriteState = favoriteState;
    }

    public boolean isHasExchange() {
        return hasExchange;
    }

    public void setHasExchange(boolean hasExchange) {
        this.hasExchange = hasExchange;
    }

    public float getOriginalprice() {
        return originalprice;
    }

    public void setOriginalprice(float originalprice) {
        this.originalprice = originalprice;
    }

    public float getPromoteprice() {
        return promoteprice;
    }

    public void setPromoteprice(float promoteprice) {
        this.promoteprice = promoteprice;
    }

    public float getActivityprice() {
        return activityprice;
    }

    public void setActivityprice(float activityprice) {
        this.activityprice = activityprice;
    }

    public float getCostprice() {
        return costprice;
    }

    public void setCostprice(float costprice) {
        this.costprice = costprice;
    }

    public float getHistoryPrice() {
        return historyPrice;
    }

    public void setHistoryPrice(float historyPrice) {
        this.historyPrice = historyPrice;
    }

    public int getIntegralprice() {
        return integralprice;
    }

    public void setIntegralprice(int integralprice) {
        this.integralprice = integralprice;
    }

    public Integer getDoubleintegral() {
        return doubleintegral;
    }

    public void setDoubleintegral(Integer doubleintegral) {
        this.doubleintegral = doubleintegral;
    }

    public String getActivitytype() {
        return activitytype;
    }

    public void setActivitytype(String activitytype) {
        this.activitytype = activitytype;
    }

    public int getActivityid() {
        return activityid;
    }

    public void setActivityid(int activityid) {
        this.activityid = activityid;
    }

    public int getMaindiscount() {
        return maindiscount;
    }

    public void setMaindiscount(int maindiscount) {
        this.maindiscount = maindiscount;
    }

    public ActivityDiscount getActivityDiscount() {
        return activityDiscount;
    }

    public void setActivityDiscount(ActivityDiscount activityDiscount) {
        this.activityDiscount = activityDiscount;
    }

    public ActivityFullreduction getActivityFullreduction() {
        return activityFullreduction;
    }

    public void setActivityFullreduction(ActivityFullreduction activityFullreduction) {
        this.activityFullreduction = activityFullreduction;
    }

    public int getActivitygroupid() {
        return activitygroupid;
    }

    public void setActivitygroupid(int activitygroupid) {
        this.activitygroupid = activitygroupid;
    }

    public float getActivitygroupprice() {
        return activitygroupprice;
    }

    public void setActivitygroupprice(float activitygroupprice) {
        this.activitygroupprice = activitygroupprice;
    }

    public int getGroupProductCount() {
        return groupProductCount;
    }

    public void setGroupProductCount(int groupProductCount) {
        this.groupProductCount = groupProductCount;
    }

    public float getActivitystock() {
        return activitystock;
    }

    public void setActivitystock(float activitystock) {
        this.activitystock = activitystock;
    }

    public float getActivitysale() {
        return activitysale;
    }

    public void setActivitysale(float activitysale) {
        this.activitysale = activitysale;
    }

    public float getMinnumber() {
        return minnumber;
    }

    public void setMinnumber(float minnumber) {
        this.minnumber = minnumber;
    }

    public float getMinbuynumber() {
        return minbuynumber;
    }

    public void setMinbuynumber(float minbuynumber) {
        this.minbuynumber = minbuynumber;
    }

    public float getDiscountMaxBuyNumber() {
        return discountMaxBuyNumber;
    }

    public void setDiscountMaxBuyNumber(float discountMaxBuyNumber) {
        this.discountMaxBuyNumber = discountMaxBuyNumber;
    }

    public float getCartNumber() {
        return cartNumber;
    }

    public void setCartNumber(float cartNumber) {
        this.cartNumber = cartNumber;
    }

    public float getStock() {
        return stock;
    }

    public void setStock(float stock) {
        this.stock = stock;
    }

    public float getAnguoStock() {
        return anguoStock;
    }

    public void setAnguoStock(float anguoStock) {
        this.anguoStock = anguoStock;
    }

    public float getShenyangStock() {
        return shenyangStock;
    }

    public void setShenyangStock(float shenyangStock) {
        this.shenyangStock = shenyangStock;
    }

    public float getSjzStock() {
        return sjzStock;
    }

    public void setSjzStock(float sjzStock) {
        this.sjzStock = sjzStock;
    }

    public List<String> getProductSingleImageNames() {
        return productSingleImageNames;
    }

    public void setProductSingleImageNames(List<String> productSingleImageNames) {
        this.productSingleImageNames = productSingleImageNames;
    }

    public List<String> getProductDetailImageNames() {
        return productDetailImageNames;
    }

    public void setProductDetailImageNames(List<String> productDetailImageNames) {
        this.productDetailImageNames = productDetailImageNames;
    }

    public TbAdminBean getTbAdmin() {
        return tbAdmin;
    }

    public void setTbAdmin(TbAdminBean tbAdmin) {
        this.tbAdmin = tbAdmin;
    }

    /**
     * Price before activities: the special price when there is one, otherwise the original price.
     * A group activity (group id and group price set) sells at the group price; a discount activity
     * multiplies by its discount ("byDiscount", 0.85 = 8.5折) or sells at activityprice ("byPrice").
     */
    public float getDiscountPrice(int salePriceType, float scalenumber) {
        // A promoteprice of 0 or less, or the NO_PROMOTEPRICE marker, falls back to originalprice.
        // Example: originalprice 20, no special price and a byDiscount of 0.85 give 17.00 per
        // unit, or 170.00 per pack of 10 with sale price type 1.
        BigDecimal price = dec(promoteprice > 0 && promoteprice != NO_PROMOTEPRICE ? promoteprice : originalprice);
        // The group branch is checked first, so a product in a group activity ignores any discount
        // activity even when both are set.
        if (activitygroupid > 0 && activitygroupprice > 0) {
            price = dec(activitygroupprice);
        } else if (ActivityData.DISCOUNT.equals(activitytype) && activityid != 0 && activityDiscount != null) {
            // byDiscount multiplies the base chosen above, so an existing special price is
            // discounted further.
            if ("byDiscount".equals(activityDiscount.getAdtype())) {
                price = price.multiply(dec(activityDiscount.getDiscount()));
            } else if ("byPrice".equals(activityDiscount.getAdtype()) && activityprice > 0) {
                price = dec(activityprice);
            }
        }
        // The pack size is the product's own minnumber.
        return showPrice(price, salePriceType, minnumber, scalenumber);
    }

    /**
     * A scalenumber of 0 leaves the price unscaled, because showPrice multiplies only when
     * scalenumber is above 0.
     */
    public float getDiscountPrice(int salePriceType) {
        return getDiscountPrice(salePriceType, 0f);
    }

    /**
     * Ignores special and activity prices; only the pack and scale conversions apply.
     */
    public float getOriginalprice(int salePriceType, float scalenumber) {
        return showPrice(dec(originalprice), salePriceType, minnumber, scalenumber);
    }

    /**
     * Returns NO_PROMOTEPRICE unchanged when the product has no special price.
     */
    public float getPromoteprice(int salePriceType, float scalenumber) {
        // Checked before scaling; otherwise the marker would be multiplied by minnumber or
        // scalenumber and no longer equal NO_PROMOTEPRICE for callers comparing against it.
        if (promoteprice == NO_PROMOTEPRICE) {
            return NO_PROMOTEPRICE;
        }
        // A promoteprice of 0 is not treated as missing here and is shown as 0.
        return showPrice(dec(promoteprice), salePriceType, minnumber, scalenumber);
    }

    /**
     * A unit price as shown: times minnumber for sale price type 1 (price per pack), times the app's
     * scalenumber when it is above 0, rounded half up to 2 decimals.
     */
    public static float showPrice(float unitPrice, int salePriceType, float minnumber, float scalenumber) {
        // Entry point for float unit prices; OrderItemBean calls it with the line's own pack size.
        return showPrice(dec(unitPrice), salePriceType, minnumber, scalenumber);
    }

    private static float showPrice(BigDecimal price, int salePriceType, float minnumber, float scalenumber) {
        // Example: unit price 2.35, sale price type 1, minnumber 10 and scalenumber 1.1 give
        // 23.50, then 25.850, returned as 25.85.
        if (salePriceType == 1 && minnumber > 0) {
            price = price.multiply(dec(minnumber));
        }
        if (scalenumber > 0) {
            price = price.multiply(dec(scalenumber));
        }
        // Rounding happens once, after both factors are applied to the exact decimal value; the
        // returned float is the float nearest to that rounded decimal.
        return price.setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    private static BigDecimal dec(float f) {
        // Float.toString gives the shortest decimal that identifies the float, so 0.1f becomes 0.1
        // instead of the long expansion that new BigDecimal(float) would produce.
        return new BigDecimal(Float.toString(f));
    }

    /**
     * Stock in single units. Unchecked stock is UNCHECKED_STOCK. With limitStock, products of the
     * basic company (companyId) use the stock of the user's region, matched by name in the order
     * 安国, 石家庄, 沈阳; any other case uses the total stock.
     */
    public float getRegionStock(int companyId, boolean checkStock, boolean limitStock, String region) {
        // With stock checks off, the fixed UNCHECKED_STOCK is returned whatever limitStock or
        // region say.
        if (!checkStock) {
            return UNCHECKED_STOCK;
        }
        // companyId is the basic company passed by the caller and companyid is this product's
        // owner; a null region skips the regional lookup and falls through to total stock.
        if (limitStock && companyid == companyId && region != null) {
            // contains rather than equals, so a longer text that includes the place name matches.
            // The first match wins, so a text naming both 安国 and 沈阳 gets anguoStock.
            if (region.contains("安国")) {
                return anguoStock;
            } else if (region.contains("石家庄")) {
                return sjzStock;
            } else if (region.contains("沈阳")) {
                return shenyangStock;
            }
        }
        // Also reached when limitStock is on but the region names none of the three places.
        return stock;
    }

    /**
     * The region stock as shown: whole packs (rounded down) for sale price type 1, else units.
     */
    public float showStock(int companyId, boolean checkStock, boolean limitStock, String region, int salePriceType) {
        // The stock comes from getRegionStock, so its checkStock, limitStock and region rules
        // apply before any pack conversion.
        float regionStock = getRegionStock(companyId, checkStock, limitStock, region);
        if (salePriceType == 1 && minnumber > 0) {
            // Rounded down, so only complete packs are offered: 95 units with minnumber 10 show as
            // 9, and UNCHECKED_STOCK shows as 9999.
            return dec(regionStock).divide(dec(minnumber), 0, RoundingMode.DOWN).floatValue();
        }
        return regionStock;
    }

    /**
     * Passes the product's own companyid as the basic company, so whenever limitStock is on and
     * region is not null the regional branch is taken.
     */
    public float showStock(boolean checkStock, boolean limitStock, String region, int salePriceType) {
        return showStock(companyid, checkStock, limitStock, region, salePriceType);
    }

    /**
     * The cart number as shown with sale price type 1: whole packs of minnumber.
     */
    public int getCartShowNumber() {
        // Rounds to the nearest pack rather than down: 25 units in packs of 10 give 2.5, which
        // Math.round makes 3. Without a pack size, the units are truncated, so 2.7 shows as 2.
        return minnumber > 0 ? Math.round(cartNumber / minnumber) : (int) cartNumber;
    }

    /**
     * The name, then the common name in （） when both showAlias and showCommonName are on and it
     * differs from the name, then the shown pack norms when showPack is on.
     */
    public String getSyntheticalName(String packshowName, boolean showAlias, boolean showCommonName, boolean showPack) {
        // A null name becomes an empty string, so the result is never null.
        String synName = name == null ? "" : name;
        // isEmpty has already rejected a null commonname, so equals cannot throw here.
        if (showAlias && showCommonName && !isEmpty(commonname) && !commonname.equals(name)) {
            synName += "（" + commonname + "）";
        }
        // Computed even when showPack is off; getVisPacknorms never returns null, so the isEmpty
        // check only filters out empty text.
        String pack = getVisPacknorms(packshowName);
        if (showPack && !isEmpty(pack)) {
            synName += " " + pack;
        }
        return synName;
    }

    /**
     * Passes true for showCommonName and showPack, so showAlias alone decides on the common name,
     * and pack text is added whenever it is non-empty.
     */
    public String getSyntheticalName(String packshowName, boolean showAlias) {
        return getSyntheticalName(packshowName, showAlias, true, true);
    }

    /**
     * packshowName "minnumber" shows the minimum buy unit (minnumber and unit, e.g. "10盒"); any other
     * value, "packNorms" by default, shows packnorms. Never null.
     */
    public String getVisPacknorms(String packshowName) {
        // Exact, case-sensitive match; null or any other value falls through to packnorms.
        if ("minnumber".equals(packshowName)) {
            // Trailing zeros are dropped, so 10.0 prints as 10 and a minnumber of 0 prints as 0; a
            // null company leaves only the number.
            String number = dec(minnumber).stripTrailingZeros().toPlainString();
            return number + (company == null ? "" : company);
        }
        return packnorms == null ? "" : packnorms;
    }

    /**
     * The norms, with the common name in （） when showCommonName is on and there is one.
     */
    public String getGuige(boolean showCommonName) {
        // Unlike getSyntheticalName, the common name is added even when it is the same as the
        // product name, and a null norms yields just the （common name） part.
        String guige = norms == null ? "" : norms;
        if (showCommonName && !isEmpty(commonname)) {
            guige += "（" + commonname + "）";
        }
        return guige;
    }

    /**
     * The first single image name, or null when the product has none.
     */
    public String getFirstProductImageName() {
        // Only single images are consulted; detail images are never used as a fallback.
        if (productSingleImageNames == null || productSingleImageNames.isEmpty()) {
            return null;
        }
        return productSingleImageNames.get(0);
    }

    /**
     * Loads serverUrl + "product/" + imageName, with the default product picture while loading, on
     * error and when there is no name.
     */
    public static void glideProductImage(Context context, String serverUrl, String imageName, ImageView imageView) {
        // A null or empty name loads the bundled drawable directly, without a request to a URL
        // ending in "product/".
        if (isEmpty(imageName)) {
            Glide.with(context).load(R.drawable.productdefaults).into(imageView);
        } else {
            // The name is appended with no separator added, so serverUrl is expected to end with
            // "/".
            Glide.with(context).load(serverUrl + "product/" + imageName)
                    .placeholder(R.drawable.productdefaults)
                    .error(R.drawable.productdefaults)
                    .into(imageView);
        }
    }

    private static boolean isEmpty(String s) {
        // Only null and length 0 count as empty; a string of spaces is treated as present.
        return s == null || s.length() == 0;
    }
}
