/*
 * Sets up the top-nav base with four tabs in order, each from a fragment's resource ids, title and
 * class, one screen-width quarter per button, and points it at the order index layout and its
 * views.
 */
package com.gartavik.activity.fragment;

import com.gartavik.activity.R;
import com.gartavik.activity.bean.IconTextBean;

public class BeginFragment extends AbstractTopNavFragment{

	

	/*
	 * 核心初始化，在onCreate（）中执行。
	 */
	@Override
	public void initIconTextBeansAndSetLayoutIdViewId() {
		super.addIconTextBean(new IconTextBean(FragmentB.RESID, FragmentB.RESID2, FragmentB.TITLE, FragmentB.class));
		super.addIconTextBean(new IconTextBean(FragmentJ.RESID, FragmentJ.RESID2, FragmentJ.TITLE, FragmentJ.class));
		super.addIconTextBean(new IconTextBean(FragmentT.RESID, FragmentT.RESID2, FragmentT.TITLE, FragmentT.class));
		super.addIconTextBean(new IconTextBean(FragmentM.RESID, FragmentM.RESID2, FragmentM.TITLE, FragmentM.class));
		
		// Four equals the bean count, so all tabs fit and the right arrow stays hidden.
		super.setNavCount(4);
		
		super.setLayoutId(R.layout.fragment_order_index);
		
		super.setNavRelativeLayoutId(R.id.navRelativeLayoutOrder);
		super.setNavRadioGroupId(R.id.navRadioGroupOrder);
		super.setNavSyncHorizontalScrollViewId(R.id.navSyncHorizontalScrollViewOrder);
		super.setNavViewPagerId(R.id.navViewPagerOrder);
		super.setNavImageViewIndicatorId(R.id.navImageViewIndicatorOrder);
		super.setNavImageViewLeftId(R.id.navImageViewLeftOrder);
		super.setNavImageViewRightId(R.id.navImageViewRightOrder);
	}
	
	
}
