/*
 * Builds a top navigation strip of icon radio buttons over a ViewPager, and a title bar around
 * them. Subclasses fill in the tab beans and all layout and view ids from
 * initIconTextBeansAndSetLayoutIdViewId, which onCreate calls, so that every setter runs before
 * onCreateView reads the values. onCreateView makes one button per bean, each screen width divided
 * by navCount wide, and a pager adapter that creates each bean's fragment class. A page change
 * clicks the matching button, and the checked-change handler then records the index, slides the
 * indicator, scrolls the strip and recolors the icons. A touch listener registered with
 * MainActivity follows vertical swipes to flip a title-hidden flag.
 */
package com.gartavik.activity.fragment;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.gartavik.activity.MainActivity;
import com.gartavik.activity.MyActivity;
import com.gartavik.activity.R;
import com.gartavik.activity.application.ZDApplciation;
import com.gartavik.activity.bean.IconTextBean;
import com.gartavik.activity.bean.LoginBean;
import com.gartavik.activity.view.SyncHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTopNavFragment extends Fragment implements Animator.AnimatorListener{
	public static final String TAG = AbstractTopNavFragment.class.getSimpleName();
	private int layoutId;//本界面的整个XML布局
	/**
	 * These ids are read only in onCreateView and must name views inside layoutId, because
	 * findViewById returns null for an id it cannot find and the views are used right after
	 * lookup.
	 */
	private int navRelativeLayoutId;
	private int navSyncHorizontalScrollViewId;
	private int navRadioGroupId;
	private RelativeLayout navRelativeLayoutOrder;
	private int navImageViewIndicatorId;
	private int navImageViewLeftId;
	private int navImageViewRightId;
	private int navViewPagerId;
	
	/**
	 * Divides the screen width into button and indicator width, e.g. 1080 px / 4 = 270 px, and is
	 * also the count above which the right arrow shows; it must be positive.
	 */
	private int navCount=2;//初始值默认为两个
	
	/**
	 * Stays null until the first addIconTextBean call; list position becomes the button id and the
	 * pager position.
	 */
	private List<IconTextBean> iconTextBeans;
	
	private LayoutInflater mInflater;
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private RelativeLayout relativeLayout;
	private SyncHorizontalScrollView syncHorizontalScrollView;
	private SyncHorizontalScrollView navSyncHorizontalScrollViewOrder;
	
	private ZDApplciation zd;
	private LoginBean loginBean;//用户登录成功后信息
	
	/**
	 * Cached so that a later onCreateView returns the same hierarchy, with its listeners and
	 * selection, instead of inflating again.
	 */
	private View rootView=null;
	
	/**
	 * Where the indicator animation last ended; the next TranslateAnimation starts from here, so
	 * it must be updated after each move.
	 */
	private int currentIndicatorLeft=0;
	private ImageView imageViewIndicator;
	private ImageView imageViewleft;
	private ImageView imageViewRight;
	private int indicatorWidth;
	/**
	 * currRadioId and currPageId are always set together; onResume reselects currRadioId.
	 */
	private int currRadioId=0;
	private int currPageId=0;
	/**
	 * Only "1" selects the "press" drawables for the first tab; any other value, including the
	 * default, uses the plain ones.
	 */
	private String isRenew0="0";
	
	/**
	 * Duplicates are kept; beans must be added before onCreateView, which builds the buttons and
	 * the adapter from this list.
	 */
	public void addIconTextBean(IconTextBean iconTextBean){
		if(iconTextBeans==null){
			iconTextBeans=new ArrayList<IconTextBean>();
		}
		iconTextBeans.add(iconTextBean);
	}
	
	/**
	 * Called from onCreate; it must add the beans and set every id, and may call setNavCount.
	 */
	public abstract void initIconTextBeansAndSetLayoutIdViewId();
	
	//初始化一些查询的信息
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// The cast needs the application to be ZDApplciation; loginBean is kept here and reused by
		// the first tab's click listener, and isRenew0 changes only when a login bean exists.
		zd = (ZDApplciation) getActivity().getApplication();
		loginBean=zd.getLoginBean();
		if(loginBean!=null){
			isRenew0=loginBean.getIsRenew0();
		}
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		Log.d(TAG, "onCreate()---------currRadioId="+currRadioId+",currPageId="+currPageId);
		//初始化必填参数
		initIconTextBeansAndSetLayoutIdViewId();
	}
	
	@Override
	public void onStop() {
		Log.d(TAG, "onStop()---------currRadioId="+currRadioId+",currPageId="+currPageId);
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart()---------currRadioId="+currRadioId+",currPageId="+currPageId);
	}

	@Override
	public void onResume() {
		Log.d(TAG, "onResume()---------currRadioId="+currRadioId+",currPageId="+currPageId);
		// Reapplies the stored tab before the fragment is visible again, moving the indicator,
		// pager and icons back to it; radioGroup exists by now because onCreateView runs before
		// onResume.
		selectedNav(currRadioId);
		super.onResume();
	}
	
	//初始化上导航条图片颜色
	public void initRadioButtonTextColor(int id){
		// Sets every button's background: index id gets its colored drawable, the rest their plain
		// one, and index 0 always uses the fixed biedou drawables picked by isRenew0. Example with
		// four buttons and id 2: button 2 gets bean 2's getIconResIdColor, buttons 1 and 3 their
		// getIconResId, button 0 biedou or biedou_press.
		zd = (ZDApplciation) getActivity().getApplication();
		// As in onCreate, a null login bean leaves isRenew0 as it is.
		if(zd.getLoginBean()!=null){
			isRenew0=zd.getLoginBean().getIsRenew0();
		}
		// The loop runs over the buttons, so iconTextBeans needs at least as many entries as there
		// are children.
		for (int i = 0; i < radioGroup.getChildCount(); i++) {
			RadioButton b = (RadioButton) radioGroup.getChildAt(i);
			Log.d(TAG, "initRadioButtonTextColor()---------b.getLeft()="+b.getLeft());
			Resources res = this.getResources();  
			Drawable myImage;    
			if (i == id) {
				if(i==0){
					if(isRenew0.equals("1")){
						myImage = res.getDrawable(R.drawable.biedou_color_press);
					}else{
						myImage = res.getDrawable(R.drawable.biedou_color);
					}
				}else{
					myImage = res.getDrawable(iconTextBeans.get(i).getIconResIdColor());
				}
			} else {
				if(i==0){
					if(isRenew0.equals("1")){
						myImage = res.getDrawable(R.drawable.biedou_press);
					}else{
						myImage = res.getDrawable(R.drawable.biedou);
					}
				}else{
					myImage = res.getDrawable(iconTextBeans.get(i).getIconResId());
				}
			}
			// The icons are backgrounds, not compound drawables, so the button's whole area shows
			// the image.
			b.setBackgroundDrawable(myImage);   
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		//检查这个容器，如果存在，就取出它    
		Log.d(TAG, "onCreateView()-----------------------------rootView="+rootView);
		// A view can have only one parent, so the cached root is detached from its old container
		// before being returned; adding it while still attached would throw IllegalStateException.
		if (rootView != null) {    
			ViewGroup parent = (ViewGroup) rootView.getParent();    
			if (parent != null) {    
				parent.removeView(rootView);    
			}    
			return rootView;
		} else {
			Log.d(TAG, "onCreateView()---1--------------------------rootView="+rootView);
			// attachToRoot is false because the fragment manager attaches the returned view to the
			// container.
			rootView = inflater.inflate(layoutId, container, false);
			
			relativeLayout=(RelativeLayout) rootView.findViewById(navRelativeLayoutId);
			syncHorizontalScrollView=(SyncHorizontalScrollView) rootView.findViewById(navSyncHorizontalScrollViewId);
			radioGroup=(RadioGroup) rootView.findViewById(navRadioGroupId);
			imageViewIndicator=(ImageView) rootView.findViewById(navImageViewIndicatorId);
			imageViewleft=(ImageView) rootView.findViewById(navImageViewLeftId);
			imageViewRight=(ImageView) rootView.findViewById(navImageViewRightId);
			viewPager=(ViewPager) rootView.findViewById(navViewPagerId);
			navSyncHorizontalScrollViewOrder=(SyncHorizontalScrollView) rootView.findViewById(R.id.navSyncHorizontalScrollViewOrder);
			
			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			// Example: a 1080 px wide screen with navCount 4 gives 270 px per button and for the
			// indicator.
			indicatorWidth = dm.widthPixels / navCount;
			
			int widthPixels=dm.widthPixels;
			int screenheight = dm.heightPixels;

			// Sizes derive from screen height: at 1920 px, height is 153.6 and becomes 153 when
			// cast for the title bar and right button, navheight is 189.6 and becomes 189 for the
			// scroll strip.
			float height = 0.08f * screenheight;
			float navheight = 0.09875f * screenheight;
			float f = 0.17875f * screenheight;

			RelativeLayout.LayoutParams param= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) navheight);
			// This view is looked up by a fixed id, not a configured one, so every layout used
			// here must contain R.id.navSyncHorizontalScrollViewOrder.
			navSyncHorizontalScrollViewOrder.setLayoutParams(param);
			
			ViewGroup.LayoutParams cursor_Params = imageViewIndicator.getLayoutParams();
			cursor_Params.width = indicatorWidth;
			imageViewIndicator.setLayoutParams(cursor_Params);
			
			mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
			// Clears any buttons declared in the XML so only the generated ones, with ids 0..n-1,
			// remain.
			radioGroup.removeAllViews();
			if(iconTextBeans!=null&&!iconTextBeans.isEmpty()){
				int viewCount=iconTextBeans.size();
				
				for (int i = 0; i < iconTextBeans.size(); i++) {
					RadioButton rb = (RadioButton) mInflater.inflate(R.layout.topnav_radiogroup_item, null);    
					// The id equals the position, so the checkedId passed to the listener can be
					// used directly for getChildAt, setCurrentItem and offsets.
					rb.setId(i);
					Resources res = this.getResources();  
					Drawable myImage;
					// The first tab rereads the login flag here, so its drawable and click
					// behaviour follow the current login bean.
					if (i == 0) {
						zd = (ZDApplciation) getActivity().getApplication();
						if(zd.getLoginBean()!=null){
							isRenew0=zd.getLoginBean().getIsRenew0();
						}
						if(isRenew0.equals("1")){
							myImage = res.getDrawable(R.drawable.biedou_color_press);
							// The listener is attached only when the flag is "1" at creation time.
							// On click it refreshes the joke list once, clears the flag here and in
							// the stored login bean and swaps to the plain colored drawable. Later
							// clicks do nothing extra while the flag stays "0".
							rb.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									if(isRenew0.equals("1")){
										isRenew0="0";
										zd.getFragment_joke_ListView().autoRefresh();
										loginBean.setIsRenew0("0");
										zd.setLoginBean(loginBean);
										RadioButton b = (RadioButton)radioGroup.getChildAt(0);
										Log.d(TAG, "initRadioButtonTextColor()---------b.getLeft()="+b.getLeft());
										Resources res = getResources();
										Drawable myImage = res.getDrawable(R.drawable.biedou_color);
										b.setBackgroundDrawable(myImage);   
									}
								}
							});
						}else{
							myImage = res.getDrawable(R.drawable.biedou_color);
						}
					}else{
						myImage = res.getDrawable(iconTextBeans.get(i).getIconResId());
					}
					rb.setBackgroundDrawable(myImage);   
					rb.setLayoutParams(new ViewGroup.LayoutParams(indicatorWidth, ViewGroup.LayoutParams.MATCH_PARENT));
					// Only the fourth button has its compound drawables removed, so it shows just
					// its background image.
					if(i==3){
						rb.setCompoundDrawables(null, null, null, null);  //只显示图  
					}
					radioGroup.addView(rb);    
				}
				
				// The right arrow appears only when the tabs overflow, e.g. 5 beans with navCount
				// 4.
				if (viewCount > navCount) {
					imageViewRight.setVisibility(View.VISIBLE);
				} else {
					imageViewRight.setVisibility(View.GONE);
				}

				ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
				Log.d(TAG, "--1--------params.width="+params.width+",params.height"+params.height);
				// The strip's container is as wide as all buttons together, e.g. 270 × 5 = 1350 px
				// on a 1080 px screen, which is what gives the scroll view room to scroll.
				params.width = indicatorWidth * viewCount;
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				relativeLayout.setLayoutParams(params);
				
				Log.d(TAG, "--2--------params.width="+params.width+",params.height"+params.height);
				syncHorizontalScrollView.setSomeParam(relativeLayout, imageViewleft,imageViewRight, getActivity());
			}
			// With a null or empty list the adapter reports zero pages.
			TabFragmentPagerAdapter tabFragmentPagerAdapter = new TabFragmentPagerAdapter(getChildFragmentManager(), iconTextBeans);
			viewPager.setAdapter(tabFragmentPagerAdapter);  
			
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					Log.d(TAG, "-----------onPageSelected-------------"+position);
					// The guard skips pages that have no matching button.
					if(radioGroup!=null&&radioGroup.getChildCount()>position){
						RadioButton radioButton=(RadioButton) radioGroup.getChildAt(position);
						// performClick checks the radio button, which fires onCheckedChanged when
						// the check changes, so the indicator, scroll and icons follow swipes too.
						radioButton.performClick();
					}
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
			
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) { 
					Log.d(TAG, "radioGroup.onCheckedChanged---------checkedId="+checkedId);
					// Ids with no child, such as -1, are ignored.
					if(radioGroup.getChildAt(checkedId)!=null){
						
						currRadioId=checkedId;
						currPageId=checkedId;
						int toXDelta =indicatorWidth*checkedId;
						Log.d(TAG, "radioGroup.onCheckedChanged---2------currentIndicatorLeft="+currentIndicatorLeft);
						// The view's layout position never changes; fillAfter keeps the animated
						// offset, so the next animation must start from currentIndicatorLeft.
						// Example: moving from tab 1 to tab 3 with 270 px slides from 270 to 810.
						TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, toXDelta, 0, 0);
						Log.d(TAG, "radioGroup.onCheckedChanged---2------toXDelta="+toXDelta);
						animation.setInterpolator(new LinearInterpolator());
						animation.setDuration(100);
						animation.setFillAfter(true);
						imageViewIndicator.startAnimation(animation);
						
						viewPager.setCurrentItem(checkedId);
						currentIndicatorLeft =indicatorWidth*checkedId;
						Log.d(TAG, "radioGroup.onCheckedChanged---3------relativeLayout.width="+relativeLayout.getWidth());
						Log.d(TAG, "radioGroup.onCheckedChanged---3------relativeLayout.getMeasuredWidth="+relativeLayout.getMeasuredWidth());
						Log.d(TAG, "radioGroup.onCheckedChanged---3------syncHorizontalScrollView.width="+syncHorizontalScrollView.getWidth());
						Log.d(TAG, "radioGroup.onCheckedChanged---3------syncHorizontalScrollView.getScrollX="+syncHorizontalScrollView.getScrollX());
						Log.d(TAG, "radioGroup.onCheckedChanged---3------syncHorizontalScrollView.getMeasuredWidth="+syncHorizontalScrollView.getMeasuredWidth());
						// From the third tab on, the strip scrolls so two tabs stay visible to its
						// left, e.g. id 3 at 270 px scrolls to 270; the first two tabs scroll back
						// to the start.
						if(checkedId>1){
							syncHorizontalScrollView.smoothScrollTo(indicatorWidth*(checkedId-2),0);
						}else{
							syncHorizontalScrollView.smoothScrollTo(-indicatorWidth*2, 0);
						}
						initRadioButtonTextColor(currPageId);
					}
				}
			});
			Log.d(TAG, "onCreateView()----2-------------------------rootView="+rootView);
			//设置所有fragment中的属性activity_main_include
			activity_main_include_Linear= (LinearLayout) rootView.findViewById(R.id.activity_main_include_Linear);
			activity_main_includeId = (LinearLayout) rootView.findViewById(R.id.activity_main_includeId);
			
			//回调
			initListener();
			activity_main_include_left = (LinearLayout) rootView.findViewById(R.id.activity_main_include_left);
			
			// The title bar gets the 8% height from above, and the left slot is hidden but still
			// takes up its space.
			activity_main_includeId.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)height));
			activity_main_include_left.setVisibility(View.INVISIBLE);
			
			
			activity_main_include_right = (LinearLayout) rootView.findViewById(R.id.activity_main_include_right);
			
			// The right slot is a square of that same height and opens MyActivity with a slide
			// transition.
			activity_main_include_right.setLayoutParams(new android.widget.LinearLayout.LayoutParams( (int)height,  (int)height));
			activity_main_include_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					Intent intent=new Intent(getActivity(),MyActivity.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out); 
				}
			});
		}
	
		
		return rootView;
	}


	//初始化
	public void selectedNav(int checkedId) { 
		// Repeats the checked-change steps for a given index without checking the radio button, so
		// RadioGroup's own checked state is left as it is; indices with no button are ignored.
		Log.d(TAG, "radioGroup.selectedNav---------checkedId="+checkedId);
		if(radioGroup.getChildAt(checkedId)!=null){
			currRadioId=checkedId;
			currPageId=checkedId;
			int toXDelta =indicatorWidth*checkedId;
			Log.d(TAG, "selectedNav---1------currentIndicatorLeft="+currentIndicatorLeft);
			TranslateAnimation animation = new TranslateAnimation(currentIndicatorLeft, toXDelta, 0, 0);
			Log.d(TAG, "selectedNav---2------toXDelta="+toXDelta);
			animation.setInterpolator(new LinearInterpolator());
			animation.setDuration(100);
			animation.setFillAfter(true);
			imageViewIndicator.startAnimation(animation);
			
			viewPager.setCurrentItem(checkedId);
			currentIndicatorLeft =indicatorWidth*checkedId;
			Log.d(TAG, "selectedNav---3------syncHorizontalScrollView.width="+syncHorizontalScrollView.getWidth());
			Log.d(TAG, "selectedNav---3------syncHorizontalScrollView.getScrollX="+syncHorizontalScrollView.getScrollX());
			Log.d(TAG, "selectedNav---3------syncHorizontalScrollView.getMeasuredWidth="+syncHorizontalScrollView.getMeasuredWidth());
			if(checkedId>1){
				syncHorizontalScrollView.smoothScrollTo(indicatorWidth*(checkedId-2),0);
			}else{
				syncHorizontalScrollView.smoothScrollTo(-indicatorWidth*2, 0);
			}
			initRadioButtonTextColor(currPageId);
		}
	}
	
	/**
	 * These setters are meant for the subclass hook and take effect only before the first
	 * onCreateView.
	 */
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setNavRelativeLayoutId(int navRelativeLayoutId) {
		this.navRelativeLayoutId = navRelativeLayoutId;
	}

	public void setNavSyncHorizontalScrollViewId(
			int navSyncHorizontalScrollViewId) {
		this.navSyncHorizontalScrollViewId = navSyncHorizontalScrollViewId;
	}

	public void setNavRadioGroupId(int navRadioGroupId) {
		this.navRadioGroupId = navRadioGroupId;
	}

	public void setNavImageViewIndicatorId(int navImageViewIndicatorId) {
		this.navImageViewIndicatorId = navImageViewIndicatorId;
	}

	public void setNavImageViewLeftId(int navImageViewLeftId) {
		this.navImageViewLeftId = navImageViewLeftId;
	}

	public void setNavImageViewRightId(int navImageViewRightId) {
		this.navImageViewRightId = navImageViewRightId;
	}

	public void setNavViewPagerId(int navViewPagerId) {
		this.navViewPagerId = navViewPagerId;
	}
	
	
	public void setNavCount(int navCount) {
		this.navCount = navCount;
	}

	/**
	 * Serves pages from the bean list, first looking up an existing fragment tagged with the bean
	 * class's simple name, else creating one with its no-argument constructor.
	 */
	public class TabFragmentPagerAdapter extends FragmentPagerAdapter {  
        private FragmentManager fragmentManager;  
        private List<IconTextBean> iconTextBeans;  
  
        public TabFragmentPagerAdapter(FragmentManager fragmentManager,  
                List<IconTextBean> iconTextBeans) {  
            super(fragmentManager);  
            this.fragmentManager = fragmentManager;  
            this.iconTextBeans = iconTextBeans;  
        }  
  
        @Override  
        public Fragment getItem(int position) {  
            Fragment fragment = null;  
            IconTextBean iconTextBean = iconTextBeans.get(position);  
            fragment = fragmentManager.findFragmentByTag(iconTextBean.getClazz().getSimpleName());
            Log.d(TAG, "------name="+iconTextBean.getClazz().getSimpleName()+"------fragment="+fragment);
            if (fragment == null) {  
            	
            	try {
            		// If creation throws, the stack trace is printed and null is returned as the
            		// page.
            		fragment = (Fragment) iconTextBean.getClazz().newInstance();
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} 
            } 
            return fragment;  
        }  
  
        @Override  
        public int getCount() {  
            // A null or empty list yields no pages.
            return iconTextBeans != null && !iconTextBeans.isEmpty() ? iconTextBeans.size() : 0;  
        }  
    }  
	
	//------------------------------------------------------------------------------
	private LinearLayout activity_main_include_Linear;
	private LinearLayout activity_main_includeId;
	private LinearLayout activity_main_include_left;
	private LinearLayout activity_main_include_right;
	private MainActivity.MyOnTouchListener myOnTouchListener;
	/**
	 * The gesture flags below are shared between the touch handler and the Animator callbacks.
	 */
	private boolean mIsTitleHide=false;  //如果标题是隐藏的话，该值为true，否则为false
	private boolean mIsAnim=false;  //当前动画是否执行
	private float lastX=0;  //即上次touch的坐标
	private float lastY=0;
	private boolean isDown=false;  //是否执行显示标题的动画。
	private boolean isUp=false;   //是否执行隐藏标题的动画。
	/**
	 * The cast needs the host activity to be MainActivity, which then passes its touch events to
	 * this fragment.
	 */
	private void initListener() {
		myOnTouchListener = new MainActivity.MyOnTouchListener() {
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				return dispathTouchEvent(ev);
			}
		};
		
        //在MainActivity里注册OnTouchListener，用来传递触摸事件
		((MainActivity) getActivity()).registerMyOnTouchListener(myOnTouchListener);
    }
		
	/**
	 * ACTION_DOWN stores the start point; each ACTION_MOVE compares with the previous event and
	 * flips the title state on a mostly vertical step, dX under 8 px and dY over 8 px. Example: y
	 * 500 to 490 with x unchanged while shown gives dY 10, dX 0, upward, so isUp is true and the
	 * title becomes hidden. Events are ignored while mIsAnim is true, until onAnimationEnd clears
	 * it.
	 */
	private boolean dispathTouchEvent(MotionEvent event){
		if (!mIsAnim) {
            int action = event.getAction();
            float x=event.getX();
            float y=event.getY();
            float dX;
            float dY;
            switch (action) {
                case MotionEvent.ACTION_DOWN:  //手指刚接触屏幕
                    lastY=y;
                    lastX=x;
                    break;
                case MotionEvent.ACTION_MOVE:  //手指在屏幕上滑动
                    dY=Math.abs(y-lastY);
                    dX=Math.abs(x-lastX);
                    boolean isMoveDown=y>lastY?true:false;  //是否往下滑动，true=down
                    lastY = y;
                    lastX = x;
                    //竖直滑动距离超过阈值时切换标题栏状态
                    isUp=(dX<4*2&&dY>4*2&&(!mIsTitleHide)&&(!isMoveDown));
                    isDown=(dX<4*2&&dY>4*2&&mIsTitleHide&&isMoveDown);
                    if(isUp||isDown){
                        mIsTitleHide=!mIsTitleHide;

                        mIsAnim=true;  //当前正处于动画状态
                    }
                    break;
            }
        }
		// Returns false so the event is never consumed here.
		return false;
	};
	
	@Override
	public void onAnimationCancel(Animator arg0) {
		
		
	}

	@Override
	public void onAnimationEnd(Animator arg0) {
		//当标题栏滑动完毕时回调更新布局和控制变量
        if(isDown){
            // After a showing move the pager is pushed below the title bar by its current height.
            setMarginTop(activity_main_include_Linear.getHeight());
        }
        mIsAnim=false;
		
	}

	@Override
	public void onAnimationRepeat(Animator arg0) {
		
	}

	@Override
	public void onAnimationStart(Animator arg0) {
		if(isUp){
        }
        // Blocks swipe handling until the animation ends.
        mIsAnim=true;
	}
	
	//动画滑动后动态重置布局
		public void setMarginTop(int marginTop){
			// New params replace the pager's old ones entirely, dropping any layout rules, and the
			// cast type requires a RelativeLayout parent.
			RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);   
		    layoutParam.setMargins(0, marginTop, 0, 0);
		    viewPager.setLayoutParams(layoutParam);
		    viewPager.invalidate();
		}
		//首页滑动隐藏代码结束
	
}
