/*
 * Holds the app's shared constants: a preferences file name, one int value, storage folder
 * prefixes, relative server route paths, a list of refund reason labels and an array of Android
 * permission names. It has no methods and no state beyond these fields, and callers read them
 * directly. Every field except the permission array is static final with a constant initializer,
 * so Java copies the value into each class that reads it, and a change here takes effect only once
 * those classes are rebuilt as well. For the routes, the string value is what reaches the server;
 * the constant name is only a handle and does not always match it.
 */
package com.app.qixin.data;

import android.Manifest;

public class DataUtil {



	/**
	 * If this is used as a SharedPreferences file name, renaming it makes the app open a
	 * different, empty file, and values saved under the old name are no longer found.
	 */
	public static final String SHAREDPREFERENCESNAME_USER = "Preference_admin";

    /**
     * The value 120 has no unit stated in this class, so its meaning comes from the code that
     * reads it; check every reader before changing it.
     */
    public static final int CANNELORDERTIME= 120;

    /**
     * Storage folder prefixes. Each ends with a slash so a file name can be appended directly, and
     * none starts with one, so each is relative to whatever base the caller supplies. For example,
     * "avatar/user/" + "a.jpg" gives "avatar/user/a.jpg", but without the trailing slash it would
     * give "avatar/usera.jpg".
     */
    public static final String ADMINPATH="certificate/admin/";
    public static final String USERCARDPATH="certificate/user/";
    public static final String STOREHEADPATH="avatar/admin/";
	public static final String USERHEADPATH="avatar/user/";
	public static final String PRODUCTPATH="product/";
	public static final String LUNBOTUPATH="lunbotu/";
	public static final String CHATPICTUREPATH="sendPicture/";
	/**
	 * This prefix sits inside the chat-picture prefix, so changing CHATPICTUREPATH alone breaks
	 * that nesting; the two have to be changed together.
	 */
	public static final String EMOJIPICPATH = "sendPicture/emoji/";
	public static final String REVIEWPICTUREPATH="review/";
	public static final String CATEGORYPATH="category/";



	/**
	 * Server routes, relative to a base address. Most start with "app/", while YEEPAY_PATH,
	 * YEEPAYQUERY_PATH and TUTELAGEAGGPAY_PATH start with "yee/". None begins with a slash, so any
	 * base joined to them must end with one.
	 */
	public static final String REGISTER_PATH   = "app/appRegisterWithOpenType";
	public static final String PUBLICREGISTER_PATH   = "app/appPublicRegister";
	public static final String SENDREGISTERSMSCODE_PATH   = "app/sendRegisterSmsCode";
	public static final String TOURISTLOGIN_PATH   = "app/touristLogin";
	/**
	 * The constant name does not echo its route here: it requests appLoginWithEnterType. When
	 * tracing a request to the server, go by the string.
	 */
	public static final String LOGONWITHTOKEN_PATH   = "app/appLoginWithEnterType";
	public static final String GETUSERINTEGRALLOGLIST_PATH   = "app/getUserIntegralLogList";


	public static final String CHECKREFUNDEFFECTIVE_PATH = "app/checkRefundEffective";
	public static final String CHECKORDERBARGAIN_PATH = "app/checkOrderBargain";
	public static final String GETORDERBARGAIN_PATH = "app/getOrderBargain";
	public static final String SUBMITBARGAIN_PATH  = "app/submitBargain";
	public static final String GETGROUPBUYORDERINFO_PATH = "app/getGroupBuyOrderInfo";
	public static final String QUERYGROUPPURCHASEBYPRODUCT_PATH = "app/queryGroupPurchaseByProduct";
	public static final String GETACTIVITYGROUPPRODUCTS_PATH = "app/getActivityGroupProducts";


	/**
	 * This route starts with an upper-case letter, as do UpdateSimpleRregister,
	 * RongshunUpdRregister2, UpdRregister2, UpdRegisterMessageInfo and IntegralExchangeConfirm.
	 * Changing the case or spelling of any route changes the path that is sent.
	 */
	public static final String REGISTERBRANCHSTORE_PATH = "app/RegisterBranchStore";
	public static final String GETBRANCHSTORELIST_PATH = "app/getBranchStoreList";
	public static final String GETDOUBLEINTEGRALPRODUCTS_PATH = "app/getDoubleIntegralProducts";
	public static final String GETSTOREINTEGRALSHOP_PATH = "app/getStoreIntegralShop";
	/**
	 * The route ends in "new", which the constant name leaves out.
	 */
	public static final String GETJIFENPRODUCTS_PATH = "app/getJifenProductsnew";
	public static final String GETCONFIRMTEJIACHANGEDATA_PATH = "app/getConfirmTejiaChangeData";
	public static final String GETEXCHANGEPRODUCTSDATA_PATH = "app/getExchangeProductsData";
	public static final String GETLOTTERYDRAWPRIZEHISTORYLIST_PATH ="app/getLotteryDrawPrizeHistoryList";
	/**
	 * GETORDERINO_PATH requests getOrderResult.
	 */
	public static final String GETORDERINO_PATH = "app/getOrderResult";
	public static final String GETHOSPITALSANDDOCTORS_PATH = "app/getHospitalsAndDoctors";
	public static final String VERIFICATIONACCOUNT_PATH = "app/verificationAccountAndEmail";
	public static final String VERIFICATIONEMAILCODE_PATH = "app/verificationEmailCode";
	public static final String SENDCODETOEMAILBOX_PATH = "app/sendCodeToEmailBox";
	public static final String RESETPASSWORD_PATH = "app/resetPassword";
	public static final String UPDATESIMPLERREGISTER_PATH = "app/UpdateSimpleRregister";
    /**
     * RONGSHUNUPDRREGISTER2_PATH and UPDRREGISTERFILE_PATH are different routes
     * (RongshunUpdRregister2 and UpdRregister2), so swapping one for the other sends the data to
     * another endpoint.
     */
    public static final String RONGSHUNUPDRREGISTER2_PATH = "app/RongshunUpdRregister2";
	public static final String UPDRREGISTERFILE_PATH  = "app/UpdRregister2";
		public static final String UPDATEREGISTER_PATH  = "app/UpdRegisterMessageInfo";
	public static final String CLAIMLOTTERYDRAWPRODUCT_PATH = "app/claimLotteryDrawProduct";
	public static final String GETCOUPON_PATH   = "app/getCoupon";
	public static final String GETCOUPONCENTERLIST_PATH = "app/getCouponCenterList";
	public static final String GETACTIVITYCOUPONID_PATH = "app/getActivityCouponId";
	public static final String GETACTIVITYINTEGTALID_PATH = "app/getActivityIntegtalId";
	public static final String GETACTIVITYEXCHANGELIST_PATH = "app/getActivityExchangeList";
	public static final String GETALIPAYSIGNINFO_PATH   = "app/appGetAlipayKey";
	public static final String GETEXCHANGEMAINPRODUCTS_PATH="app/getExchangeMainProducts";
	public static final String GETRECHARGERULES_PATH = "app/getRechargeRules";
	public static final String SENDPICTURE_PATH="app/sendChatPictureWithComID";
	/**
	 * SENDCRASH_PATH and SENDCRASHLOGFILE_PATH are two distinct routes, sendAndSaveCrashLogFile
	 * and sendCrashLogFile, not aliases of one another.
	 */
	public static final String SENDCRASH_PATH="app/sendAndSaveCrashLogFile";
	public static final String SENDCRASHLOGFILE_PATH="app/sendCrashLogFile";
	public static final String APPGETUSER_PATH   = "app/appgetUser";
	public static final String APPGETHOMECATEGORYS_PATH   = "app/appGetHomeCategorys";
	public static final String APPCATEGORYLEVELLIST_PATH   = "app/appCategoryLevelList";
	public static final String APPCONNECT_PATH   = "app/appConnect";
	public static final String GETHOMECATEGORYPRODUCTS_PATH = "app/homeMenuCategoryProducts";
	public static final String GETCHATURL_PATH="app/appGetRealmName";
	public static final String STORECHATLOG_PATH = "app/appTalkNotes";
	public static final String GETCONFIGMENU_PATH = "app/getAppConfigMenu";
	public static final String APPPUBLICCATEGORYSEARCH_PATH =  "app/appShopCategoryProductList";
	public static final String PRODUCTSEARCH_PATH = "app/appProductSearch";
	public static final String PRODUCTS_PATH = "app/appAllProduct";
	public static final String SHOPPRODUCT_PATH = "app/appShopProduct";
	public static final String SHOPCIDPRODUCTSEARCH_PATH = "app/appShopCidProductSearch";
	public static final String REQUESTJIFENPAY_PATH = "app/requestJifenPay";
	public static final String TRANSFERPAY_PATH = "app/requestTransferPay";
	public static final String CATEGOREPRODUCTlIST_PATH = "app/appCategoryProList";
	public static final String ADDEXCHANGEPRODUCTTOSHOPCART_PATH = "app/addExchangeProductToShopcart";
	/**
	 * The constant with the GET suffix requests IntegralExchangeConfirm, and the one without it
	 * requests IntegralExchangeConfirm2. The pairing runs opposite to what the names suggest,
	 * which makes them easy to mix up.
	 */
	public static final String INTEGRALEXCHANGECONFIRMGET_PATH = "app/IntegralExchangeConfirm";
	public static final String INTEGRALEXCHANGECONFIRM_PATH = "app/IntegralExchangeConfirm2";
	public static final String UPDATEUSERCOUPONGIFTTYPE_PATH = "app/updateUserCouponGiftType";
	public static final String GETRECHARGEORDERBYTYPE_PATH = "app/getRechargeOrderByType";
	public static final String SUBMITRECHARGEORDER_PATH = "app/submitRechargeOrder";
	public static final String RECHARGEBILLPAY_PATH = "app/rechargeBillPay";
	public static final String FIXPASSWORD_PATH   = "app/fixUserPassword";
	public static final String USERINTEGRALLOTTERYDRAW_PATH   = "app/userIntegralLotteryDraw";
	public static final String YEEPAY_PATH = "yee/aggPay";
	public static final String PAYSUCCESSRESULT_PATH = "app/appPayResultWithBill";
	public static final String ADDADDRESS_PATH = "app/appAddAddress";
	public static final String YEEPAYQUERY_PATH = "yee/payQuery";
	public static final String DELETEADDRESS_PATH = "app/appDelAddress";
	public static final String UPDATEADDRESS_PATH = "app/appUpdAddress";
	public static final String UPDATEUSERHEAD_PATH = "app/appUpdateUserAvatar";
	/**
	 * APPADDCARTLIST_PATH requests appBuyAgainWithBussiness, and COUNTSHOPCART_PATH requests
	 * shopcartSettle2; the names and routes diverge here as well.
	 */
	public static final String APPADDCARTLIST_PATH = "app/appBuyAgainWithBussiness";
	public static final String DELETECARTPRODUCT_PATH = "app/appDeleteShopcart";
	public static final String COUNTSHOPCART_PATH = "app/shopcartSettle2";
	public static final String SUBMITORDERSBYSHOPCART_PATH = "app/appSubmitOrdersByShopcart";
	/**
	 * ORDERBUYCONFIRM_PATH and ORDERBUYCONFIRM_PATH2 are separate routes that differ only by the
	 * trailing 2.
	 */
	public static final String ORDERBUYCONFIRM_PATH = "app/appOrderConfirmSettleByAddress";
	public static final String ORDERBUYCONFIRM_PATH2 = "app/appOrderConfirmSettleByAddress2";
	public static final String ORDERCANCEL_PATH  = "app/appCancelOrders";
	public static final String BILLPAY_PATH = "app/requestBillPay";
	public static final String WECHATSUBMIT_PATH  = "app/appWXUnifiedOrder";
	public static final String REQUESTACCOOUNTPAY_PATH = "app/requestAccoountPay";
	public static final String GETORDERSTATUSSIZE_PATH = "app/appOrderSize";
	public static final String GETORDERLIST_PATH = "app/appOrderShow";
	public static final String CARTSHOW_PATH="app/appCartShow";
	public static final String CARTSHOWUSER_PATH="app/appCartShowUsers";
	/**
	 * ADDUSERCART lacks the _PATH suffix that the other routes carry, so searching for "_PATH"
	 * misses it.
	 */
	public static final String ADDUSERCART = "app/addUserCart";
	public static final String CHECKUSERCOMPANYNAME_PATH = "app/checkUserCompanyName";
	public static final String CHECKYWYCODE_PATH = "app/checkYwyCode";
	public static final String CUSTOMERCARTSHOW_PATH="app/customerCartShow";
	public static final String GETSHOPCARTNUM_PATH="app/appCartsNumber";
	public static final String GETBROWSELOGDATA_PATH="app/getBrowseLogData";
	public static final String GETUSERBILLSTATUS_PATH="app/getUserBillStatus";
	public static final String APPREPLACECARTSNUMBER_PATH="app/appReplaceCartsNumber";
	public static final String EXPRESSSEARCHROUTE_PATH="app/appExpressSearchRoute";
	public static final String GETCONDITIONPRODUCTLIST_PATH="app/getConditionProductListByBussinessType";
	public static final String GETMAINDISCOUNTACTIVITY_PATH="app/getMainDiscountActivity";
	public static final String GETTEJIAACTIONDATA_PATH="app/getTejiaActionProductList";
	public static final String GETFULLDISACTIONDATA_PATH="app/getFullreductionActionProductList";
	public static final String GETSTORELISTSHOWDATA_PATH="app/getStoreListShowData";
	public static final String GETHOMEACTIVITY_PATH="app/getHomeActionData";
	public static final String GETSIGLEACTIVITY_PATH="app/getActionListById";
	public static final String GETORDERITEMREFUND_PATH="app/appOrderitemRefund";
	public static final String GETADMININFO_PATH="app/appGetAdminInfo";
	/**
	 * GETYOUHUIQUANLIST_PATH requests getUserCouponsByCompany.
	 */
	public static final String GETYOUHUIQUANLIST_PATH="app/getUserCouponsByCompany";
	public static final String GETADSHOPDATA_PATH="app/getAdShopData";
	public static final String GETSTOREUSERINFO_PATH="app/getStoreUserInfo";
	public static final String GETPRODUCTREVIEW_PATH="app/getProductReview";
	public static final String APPORDERREVIEWLIST_PATH="app/appOrderReviewList";
	public static final String COMMITORDERITEMREVIEW_PATH="app/commitOrderItemReview";
	public static final String APPCUSTOMERORDERSHOW_PATH="app/appCustomerOrderShow";
	public static final String GETORDERSTATUSANDPAYMONEY_PATH = "app/getOrderStatusAndPayMoney";
	public static final String GETB2BORDERINFO_PATH = "app/appGetB2bOrderInfo";
	public static final String INVOICEHEADERLIST_PATH = "app/invoiceHeaderList";
	public static final String UPLOADINVOICEHEADER_PATH = "app/uploadInvoiceHeader";
	public static final String ORDERAPPLYINVOICE_PATH = "app/orderApplyInvoiceItem";
	public static final String GETINVOICELISTDATA_PATH = "app/getUserInvoiceList";

	public static final String GETSEARCHNAMELIST_PATH = "app/getSearchNameList";
	public static final String GETDRAWGETPRIZES_PATH = "app/integralLotteryDrawGetPrizes";

	public static final String ORDERREFUNDLOGISTICS_PATH   = "app/appRefundExpress";
	public static final String APPBUSSINESSREFUNDEXPRESS_PATH   = "app/appBussinessRefundExpress";
	public static final String SUBMITREFUNDITEMLIST_PATH   = "app/appRefundItemlist2";
	public static final String SEARCHCUSTOMER_PATH   = "app/searchCustomerData";
	public static final String SEARCHORDER_PATH  = "app/searchOrderWithBussinessType";
	public static final String SEARCHORDERTIME_PATH    = "app/searchOrderWithTime";
	public static final String ADDCOLLECT_PATH = "app/appCollect";
	public static final String ADDRSSSLISTSHOW_PATH = "app/appAddressShow";
	public static final String DELETEALLBROWSE_PATH = "app/appAllDelBrowselog";
	public static final String DELETEBROWSEDATA_PATH ="app/appDelBrowselog";
	public static final String SELECTADDRESS_PATH = "app/appSelectAddress";
	public static final String GETPRODUCTDETAIL_PATH = "app/getProductDetailDataByBussinessType";
	public static final String GETORDERITEMS_PATH = "app/getOrderItems";
	public static final String GETORDERITEMSDATA_PATH = "app/getOrderItemsData";

	public static final String GETALLPRODUCTAREA_PATH = "app/getAllProductArea";

	public static final String GETAPPVERSIONINFO_PATH = "app/getAppVersionInfo";
	public static final String GETALLEMOJI_PATH = "app/getAllEmoji";

	/**
	 * Two identifiers here end in _PAATH and one further down ends in _PTH, so references must use
	 * these exact spellings.
	 */
	public static final String GETIMAGEACTIVITY_PAATH = "app/getImageActivity";
	public static final String PRODUCTSACTIVITY_PATH = "app/getAllProductOrderByActivity";
	public static final String GETGONGGAOLIST_PAATH = "app/getGonggaoList";

	public static final String GETALLCATEGORY_PATH = "app/getAllCategory";
	public static final String GETHASDOCTORADMIN_PATH = "app/getHasDoctorAdmin";
	public static final String GETLUNBOT_PATH = "app/getLunbotuData";
	public static final String GETPRODUCTSAMEREMOMM_PATH = "app/getProductSameRecom";
	public static final String GETOFENBUYPRODUCTS_PATH ="app/getOfenBuyProducts";
	public static final String SENDSMSCODEFINDPW_PATH = "app/sendSmsCodeFindPw";
	public static final String SUBMITRECHARGEWITHDRAW_PTH = "app/submitRechargeWithdraw";


	public static final String GETPRODUCTPOPDATA_PATH = "app/getProductPopData";

	public static final String APPUPPRODUCTCARTNUM_PATH = "app/appUpProductCartNum";
	public static final String APPUPORDERITEMCARTNUM_PATH = "app/appUpOrderitemCartNum";
	public static final String GETSTOREACTIONDATA_PATH = "app/getStoreActionData";
	public static final String STOREACTIONPRODUCTDATA_PATH = "app/getStoreActionProductData";


	public static final String GETSHOPCARTPRODUCTEXCHANGELIST_PATH = "app/getShopcartProductExchangeList";

	public static final String ORDERCONFIRM_PATH="app/appCompanyConfirmReceipt";
	public static final String GETORDERITEMSTATE_PATH="app/getOrderItemState";

	public static final String GETORDERDATA_PATH = "app/getOrderData";

	public static final String GETTBCOMPANYINFO_PATH = "app/getTbCompanyInfo";

	public static final String GETALLFAVORITEDATA_PATH = "app/getAllFavoriteData";

	public static final String DELFAVORITEDATA_PATH = "app/delFavoriteProduct";


	public static final String ORDERREFUNDCANCEL_PATH = "app/appRefundCancel";

	public static final String GETCOMPANYHONOR_PATH = "app/getCompanyhonor";

	public static final String GETLEVELCATEGORY_PATH = "app/getLevelCategory";

	public static final String SHOWREFUNDORDERLIST_PATH = "app/appMyRefund";

	public static final String GETLOGISTICSBYADDRESS_PATH = "app/getLogisticsByAddressUid";
	public static final String GETALLPRIZEHISTORYLIST_PATH = "app/getAllPrizeHistoryList";

	public static final String GETSALESMAN_PATH = "app/getSalesmanListByUid";


	public static final String GETCATEGORYALLPRODUCT_PATH = "app/appFirstCategoryProduct";
	public static final String TUTELAGEAGGPAY_PATH = "yee/tutelageAggPay";
	/**
	 * Thirteen fixed refund reason labels, ending with the catch-all 其他. Some single labels
	 * contain the 、 separator, such as 多拍、拍错、不想要, so splitting on it would break those entries.
	 * Inserting or reordering labels shifts the position of every later one, which matters
	 * wherever a position is stored instead of the text.
	 */
	public static final String[] refundReasons={"不喜欢、效果不好","多拍、拍错、不想要","地址信息填写错误","商品降价","物流无跟踪记录","货物与描述不符","已拒收","质量问题","收到商品少件、破损或污渍","商家发错货","假冒品牌","空包裹","其他"};
	/**
	 * Three manifest permission names, held as a String[] in the form the platform's runtime
	 * permission request takes. A runtime request can only grant permissions that are also
	 * declared in the app manifest.
	 */
	public static String[] PERMISSIONS_STORAGE = {
			Manifest.permission.INTERNET,
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE};
}
