/*
 * Shows one of several home-menu screens as a fragment, picked by an integer code. `actionStart`
 * packs the code, a company id and an optional `CategoryHome` into intent extras. `init` reads
 * them back and posts a message whose `what` is the code and whose `obj` is the category. The
 * handler's switch maps that code to a `show...` method, which calls `addToFragment` with the
 * fragment class and, for some screens, a `Bundle`.
 */
package com.app.qixin.qixinscreen.homemenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.baseframe.base.BaseActivity;
import com.app.qixin.data.CategoryHome;
import com.syderen.ylyt.drugshop.R;

public class HomeMenuManageActivity extends BaseActivity{
	/**
	 * Defaults to 2 (`FRAGMENT_MAINEXCHANGE`), so a launch without a "fragmentId" extra opens the
	 * exchange screen.
	 */
	private int fragmentIndex = 2;
	/**
	 * Read from the intent with default 0; only the `FRAGMENT_MYYOUHUIQUAN` screen receives it.
	 */
	private int companyID;
	
	/**
	 * These values serve as `Message.what` codes; codes 1, 12, 23 and 25 all open the same product
	 * list fragment, differing only in the category passed along.
	 */
	public static final int FRAGMENT_OFTENBUY =1;
	public static final int FRAGMENT_PRODUCTLIST = 12;
	public static final int FRAGMENT_MAINEXCHANGE =2;
	public static final int FRAGMENT_YOUHUIQUAN =3;
	public static final int FRAGMENT_YAOQING =4;
	public static final int FRAGMENT_JIFEN =10;
	public static final int FRAGMENT_MYYOUHUIQUAN =20;
	public static final int FRAGMENT_CHOUJIANG =21;
	public static final int FRAGMENT_GETCOUPON =22;
	public static final int FRAGMENT_GROUP = 23;
	public static final int FRAGMENT_DOUBLEINTEGRAL = 25;

	
	/**
	 * Messages are handled on a later pass of this handler's looper, after `init` has returned.
	 */
	private Handler handler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Stays null when no category extra was sent, and that null is still put into the
			// bundle.
			CategoryHome categoryHome=null;
			if(msg.obj!=null)
			{
				categoryHome=(CategoryHome)msg.obj;
				
			}
			
			// There is no default case, so an unmatched code adds no fragment.
			switch(msg.what)
			{
			case FRAGMENT_OFTENBUY:
			case FRAGMENT_GROUP:
			case FRAGMENT_DOUBLEINTEGRAL:
			case FRAGMENT_PRODUCTLIST:
				showActivityProductFragment(categoryHome);
				break;
			case FRAGMENT_MAINEXCHANGE:
				showMainExchangeFragment();
				break;	
			case FRAGMENT_YOUHUIQUAN:
				showYouhuiquanFragment();
				break;
			case FRAGMENT_YAOQING:
				showYaoqingFragment(categoryHome);
				break;
			case FRAGMENT_JIFEN:
				showJifenChangeFragment(categoryHome);
				break;
			case FRAGMENT_MYYOUHUIQUAN:
				showMyYouhuiquanFragment(companyID);
				break;
			case FRAGMENT_CHOUJIANG:
				showWheelFragment();
				break;
			case FRAGMENT_GETCOUPON:
				showGetCouponCenter();
				break;
			}
			
		}
		
	};
	@Override
	protected int getContentViewResourseId() {
		return R.layout.homemenu_layout;
	}
	/**
	 * The extra keys here must match the ones `init` reads.
	 */
	public static void actionStart(Activity activity,int fragmentIndex,int companyID,CategoryHome categoryHome)
	{
		Intent intent =new Intent(activity,HomeMenuManageActivity.class);
		intent.putExtra("fragmentId", fragmentIndex);
		intent.putExtra("categoryHome", categoryHome);
		intent.putExtra("companyID", companyID);
		activity.startActivity(intent);
	}
	@Override
	protected void init() {
		Intent intent = getIntent();
		Message msg =new Message();
		if(intent.hasExtra("fragmentId"))
			fragmentIndex = intent.getIntExtra("fragmentId", 2);
		companyID = intent.getIntExtra("companyID", 0);
		msg.obj=(CategoryHome)intent.getSerializableExtra("categoryHome");
		// For example, `actionStart(a, 21, 0, null)` gives `what` 21, which opens the lucky wheel
		// fragment.
		msg.what = fragmentIndex;
		handler.sendMessage(msg);
	}
	@Override
	protected int getFragmentLayoutId() {
		return R.id.homeMenuFragmentContainer;
	}
	
	
	private void showMainExchangeFragment()
	{
		addToFragment(ExchangeMainProductFragment.class);
	}
	
	
	/**
	 * Fragments receive the category under "homecategory", not the intent key "categoryHome".
	 */
	private void showActivityProductFragment(CategoryHome categoryHome) 
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("homecategory", categoryHome);
		addToFragment(ActivityProductListFragment.class,bundle);
	}

	
	private void showJifenChangeFragment(CategoryHome categoryHome) 
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("homecategory", categoryHome);
		addToFragment(JifenChangeFragment.class,bundle);
	}
	
	private void showYouhuiquanFragment()
	{
		addToFragment(YouhuiquanFragment.class);
	}	
	
	/**
	 * Passes the id under "companyID"; it is 0 when the launcher supplied none.
	 */
	public void showMyYouhuiquanFragment(int companyID)
	{
		Bundle bundle =new Bundle();
		bundle.putInt("companyID", companyID);
		addToFragment(MyYouhuiyuanFragment.class,bundle);
	}
	
	public  void showYaoqingFragment(CategoryHome categoryHome )
	{
		Bundle bundle=new Bundle();
		bundle.putSerializable("homecategory", categoryHome);
		addToFragment(YaoqingFragment.class,bundle);
		
	}
	public void showWheelFragment()
	{
		addToFragment(IntegralLuckyWheelFragment.class);
	}
	
	public void showGetCouponCenter()
	{
		addToFragment(GetCouponListFragment.class);
	}
	
	public void showUserPrizeList()
	{
		addToFragment(DrawPrizeListFragment.class);
	}

}
