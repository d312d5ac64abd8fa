/*
 * Shows a set of icon items, each an image resource with optional text, split into pages of horN
 * by verN cells that a ViewPager pages through, with a page indicator laid over the pager. Callers
 * set the grid size and item data, then call initializeDataSetFinish, which builds every page from
 * the parallel drawable and text lists. The notifySetDataChanged overloads rebuild all pages only
 * when the data really differs. Each item view is tagged with its absolute index, and selection,
 * corner signs and removal turn that index into a page and slot with position/(verN*horN) and
 * position%(verN*horN). Clicks go to whichever listeners are set.
 */
package com.ixnezo.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnezo.upperclass.GridItem;
import com.galmevo.airplug.R;

import java.util.ArrayList;

public class CustomGridView extends ViewGroup
{
	private static final String TAG = "CustomGridView";
	private static final boolean DEBUG = true;
	/**
	 * Parallel to mTxtStrings: entry i of each describes item i. mTxtStrings may be null, and then
	 * items show no text.
	 */
	private ArrayList<Integer> mDrawableRes;
	private ArrayList<String> mTxtStrings;
	/**
	 * Built by initSetArrayResource and handed to the pager by ViewPagerAdapter by index; add and
	 * remove calls edit it in place.
	 */
	private ArrayList<GridPageView> pages;
	private OnGridItemClickListener onlickListner;
	private GridItemClickListener gridItemClickListener;
	private PageItemChangeListener pageChangeListener;
	private ViewPagerChangePoint viewPagerPointListener;
	private SmoothViewPager viewPager;
	private PagerPoint pagerPointView;
	private int verN;//竖直方向图标数目
	private int horN;//横向图标数目
	/**
	 * Set only by setGridNum; addGridItem uses it to compute absolute indexes.
	 */
	private int pageTotalItems;//每页图标总数
	private int width;
	private int height;
	private ViewPagerAdapter adapter;
	private boolean singleChoose = true;
	private FrameImgView currentSelectedView;
	/**
	 * Set true by startRefreshAllView and never set back to false in this class, so pages built
	 * after the first refresh skip the layout animation.
	 */
	private boolean isNotifyRefresh = false;
	private PagerAdapter setAdapter;
	private boolean isAnimValid = true;
	/**
	 * Backs the GridItem click callback and the id lookups; it includes the add item when one is
	 * shown.
	 */
	private GridItem[] mGridItems;
	private  GridItem gridItemAdd;
	private boolean isShowAdd = false;
	private static final int ANIM_DUR_NORMAL = 1500;
	
	/**
	 * Both defaults are overwritten by the resource colors in init.
	 */
	private int selectedStrokeColor = 0xffd0ab8d;
	private int normalStrokeColor = 0xffd0ab8d;
	public CustomGridView(Context context)
	{
		super(context);
		init(context,null);
	}
	
	public CustomGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
		
	}

	/**
	 * The order of addView matters: onLayout treats child 0 as the pager and child 1 as the
	 * indicator.
	 */
	private void init(Context context, AttributeSet attrs)
	{
		viewPager = new SmoothViewPager(context);
		adapter = new ViewPagerAdapter();
		viewPagerPointListener = new ViewPagerChangePoint();
		pagerPointView = new PagerPoint(context);
		pagerPointView.setNormalColor(context.getResources().getColor(R.color.main_color_light));
		pagerPointView.setSelectedColor(context.getResources().getColor(R.color.main_color));
		
		setNormalStokeColor(context.getResources().getColor(R.color.main_color_light));
		setSelectedStrokeColor(context.getResources().getColor(R.color.main_color));
		
		viewPager.setOnPageChangeListener(viewPagerPointListener);
		this.addView(viewPager, 0);
		this.addView(pagerPointView,1);
	}
	
	/**
	 * Nothing is rebuilt here, and null or empty input leaves the previous data in place. Example:
	 * 3 items with the add item shown gives lists of size 4 and a new 4-element mGridItems.
	 * Without it, the caller's array itself is kept.
	 */
	public void setArrayResource(GridItem[] gridItems)
	{
		if(gridItems == null || gridItems.length == 0)
		{
			return;
		}
		mDrawableRes = new ArrayList<Integer>();
		mTxtStrings = new ArrayList<String>();
		for(int i=0;i<gridItems.length;i++)
		{
			mDrawableRes.add(gridItems[i].img_res);
			mTxtStrings.add(gridItems[i].img_name);
		}
		if(isShowAdd &&gridItemAdd != null){
			mDrawableRes.add(gridItemAdd.img_res);
			mTxtStrings.add(gridItemAdd.img_name);
			mGridItems = new GridItem[gridItems.length+1];
			for(int i=0;i<gridItems.length;i++)
			{
				mGridItems[i] = gridItems[i];
			}
			mGridItems[gridItems.length] = gridItemAdd;			
		}
		else
		{
			mGridItems = gridItems;
		}
	}
	
	/**
	 * Text resource ids are resolved to strings right away. drawables must be non-null, and
	 * mGridItems is left as it was.
	 */
	public void setArrayResource(int[] drawables,int[] txts)
	{
		mDrawableRes = new ArrayList<Integer>();
		copyIntArray(drawables, mDrawableRes);
		if(txts != null)
		{
			mTxtStrings = new ArrayList<String>();
			for(int i=0;i<txts.length;i++)
			{
				mTxtStrings.add(getResources().getString(txts[i]));
			}
		}
		else
		{
			mTxtStrings = null;
		}
	}
	
	public void setArrayResource(int[] drawables,String[] txts)
	{
		mDrawableRes = new ArrayList<Integer>();
		copyIntArray(drawables, mDrawableRes);
		if(txts != null)
		{
			mTxtStrings = new ArrayList<String>();
			copyStringArray(txts, mTxtStrings);
		}
		else
		{
			mTxtStrings = null;
		}
	}
	
	private void copyStringArray(String[] arrays,ArrayList<String> list)
	{
		list.clear();
		for(int i=0;i<arrays.length;i++)
		{
			list.add(arrays[i]);
		}
	}
	
	private void copyIntArray(int[] arrays,ArrayList<Integer> list)
	{
		list.clear();
		for(int i=0;i<arrays.length;i++)
		{
			list.add(arrays[i]);
		}
	}
	
	/**
	 * Must be called before initializeDataSetFinish; pages already built keep their old layout.
	 * Example: 4 by 2 gives 8 items per page.
	 */
	public void setGridNum(int horNum,int verNum)
	{
		horN = horNum;
		verN = verNum;
		pageTotalItems = horNum*verNum;
	}
	
	public void setOnGridItemClickListner(OnGridItemClickListener listener)
	{
		onlickListner = listener;
	}
	
	public void setGridItemClickListener(GridItemClickListener gridItemclickListener)
	{
		this.gridItemClickListener = gridItemclickListener;
	}
	
	public void setPageChangeListener(PageItemChangeListener pageChangeListener)
	{
		this.pageChangeListener = pageChangeListener;
	}
	/**
	 * 初始化数据完毕
	 * @return true  设置成功   false 设置失败
	 */
	public boolean initializeDataSetFinish()
	{
		// Returns false when there are no icons, when the text count differs from the icon count,
		// or when the grid size is unset.
		return initSetArrayResource();
	}
	
	public void setResourceAdapter()
	{
		
	}
	
	public void notifyDataChanged()
	{
		if(setAdapter != null)
		{
			setAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 提供给使用方法更新数据，需要使用方要更新数据
	 * @param gItems
	 */
	public void notifySetDataChanged(GridItem[] gItems)
	{
		// Rebuilds only when the length differs, or when an item at the same index differs in id,
		// name or image. With the add item shown, mGridItems is one longer than the caller's
		// array, so an array of equal content still counts as changed.
		if(gItems == null || gItems.length == 0)
		{
			return ;
		}
		boolean isChanged = false;
		if(mGridItems == null)
		{
			isChanged = true; 
		}
		else if (mGridItems.length == gItems.length) {
			for(int i=0;i<gItems.length;i++)
			{
				if(gItems[i].id != mGridItems[i].id
						||gItems[i].img_name != mGridItems[i].img_name
						|| gItems[i].img_res != mGridItems[i].img_res)
				{
					isChanged = true;
					break;
				}
			}
		}
		else {
			isChanged = true;
		}
		if(!isChanged)
		{
			return;
		}
		setArrayResource(gItems);
		startRefreshAllView();
	}
	
	/**
	 * 提供给使用方法更新数据，需要使用方要更新数据
	 * @param drawables
	 */
	public void notifySetDataChanged(int[] drawables)
	{
		// Passing null texts means that after a rebuild the items have no text.
		this.notifySetDataChanged(drawables, (String[])null);
	}
	
	/**
	 * 提供更新数据方法
	 * @param drawables
	 * @param txtRes
	 */
	public void notifySetDataChanged(int[] drawables,int[] txtRes)
	{
		// Resolves every string id first, then uses the String comparison path.
		String[] strings = null;
		if(txtRes != null)
		{
			Resources resources = getResources();
			strings = new String[txtRes.length];
			for (int i = 0; i < txtRes.length; i++) {
				strings[i] = resources.getString(txtRes[i]);
			}			
		}
		notifySetDataChanged(drawables, strings);
	}
	
	/**
	 * 提供更新数据方法
	 * @param drawables
	 * @param txts
	 */
	public void notifySetDataChanged(int[] drawables,String[] txts)
	{
		// Returns without doing anything when the drawable array is null; a null txts array
		// means items show no text.
		if(drawables == null || adapter == null)
		{
			// An unchanged data set returns early further down, so the pages and the selection
			// survive.
			return;
		}
		boolean isChanged = false;
		if(mDrawableRes == null)
		{
			isChanged = true;
		}
		else if(mDrawableRes.size() == drawables.length)
		{
			for(int i=0;i<drawables.length;i++)
			{
				// The Integer from the list is unboxed, so the values are compared, not the
				// references.
				if(drawables[i]!=mDrawableRes.get(i))
				{
					isChanged = true;
					break;
				}
					
			}
		}
		else {
			isChanged = true;
		}

		// Texts going from present to absent, or the reverse, or a change in count, is a change
		// even when every icon matches.
		if(!isChanged && (txts == null ? mTxtStrings != null : (mTxtStrings == null || mTxtStrings.size() != txts.length)))
		{
			isChanged = true;
		}
		
		// Reaching here with txts non-null means mTxtStrings has the same size, so get(i) stays in
		// range.
		if(!isChanged && txts != null)
		{
			for(int i=0;i<txts.length;i++)
			{
				if(!txts[i].equals(mTxtStrings.get(i)))
				{
					isChanged = true;
					break;
				}
			}
		}
		
		if(isChanged)
		{
			setArrayResource(drawables, txts);
			startRefreshAllView();
		}
	}
	
	/**
	 * The old selected view is about to be discarded, so the selection is dropped. Pager children
	 * are removed before the rebuild, and the adapter notify then makes the pager re-instantiate
	 * the new pages.
	 */
	private void startRefreshAllView()
	{
		currentSelectedView = null;
		isNotifyRefresh = true;
		viewPager.removeAllViews();
		initSetArrayResource();
		adapter.notifyDataSetChanged();
	}
	
	private boolean initSetArrayResource()
	{
		boolean result = false;
		if(mDrawableRes == null || mDrawableRes.size() < 1 )
		{
			if(DEBUG)
				Log.e(TAG, "没有图标");
			return result;
		}
		if(mTxtStrings != null && mTxtStrings.size() != mDrawableRes.size())
		{
			if(DEBUG)
				Log.e(TAG, "文字资源有误");
			return result;
		}
		if(horN <= 0 || verN <= 0)
		{
			if(DEBUG)
				Log.e(TAG, "竖直或水平方向个数未设置");
			return result;
		}
		int totalItem = mDrawableRes.size();
		int pageItem = horN*verN;
		// Rounds up. Example: 10 items on a 4 by 2 grid gives 10/8 = 1 with a remainder of 2, so 2
		// pages covering [0,8) and [8,10).
		int totalPageNum = totalItem/pageItem;
		if(totalItem%pageItem != 0)
			totalPageNum += 1;
		if(DEBUG)
			Log.d(TAG, "totalItem="+totalItem+"  pageItem="+pageItem+"  totalPageNum="+totalPageNum);
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		int curStartItem ;
		int curEndItem ;
		if(pages == null)
			pages = new ArrayList<GridPageView>(5);
		else
			pages.clear();
		
		pagerPointView.setTotalPointNum(totalPageNum);
		for(int i=0;i<totalPageNum;i++)
		{
			curStartItem = i*pageItem;
			// Only the last page can be partial, so its end is clamped to totalItem.
			if(i+1 == totalPageNum)
			{
				curEndItem = totalItem;
			}
			else {
				curEndItem = (i+1)*pageItem;
			}
			pages.add(buildGridPageGroup(curStartItem, curEndItem, inflater));
		}
		// The adapter is attached on the first successful build only; later rebuilds rely on
		// notifyDataSetChanged.
		if(viewPager.getAdapter() == null)
			viewPager.setAdapter(adapter);
		return true;
	}
	
	
	/**
	 * Builds one page from items start (inclusive) to end (exclusive). The layout animation runs
	 * only on builds before any refresh, and only while isAnimValid is true.
	 */
	private GridPageView buildGridPageGroup(int start,int end,LayoutInflater inflater)
	{
		GridPageView page = new GridPageView(getContext());
		page.setVerItem(verN);
		page.setHorItem(horN);
		if(!isNotifyRefresh)
		{
			if(isAnimValid)
				page.showLayoutAnimation();
		}
		String txtStr = null;
		View view;
		int drawableId;
		for(int i=start ;i<end;i++)
		{
			if(mTxtStrings != null && mTxtStrings.size() > 0)
				txtStr = mTxtStrings.get(i);
			drawableId = mDrawableRes.get(i);
			view = buildGridPageItem(drawableId, txtStr, i, inflater, page);
			page.addView(view);
		}		
		return page;
	}
	
	/**
	 * Inflates without attaching so the caller adds the view. The tag is the absolute index that
	 * mListener reports. With null text, the text view keeps its layout default.
	 */
	private View buildGridPageItem(int drawable,String txtStr,int index,LayoutInflater inflater,ViewGroup parent)
	{
		View item = inflater.inflate(R.layout.custom_grid_item, parent,false);
		FrameImgView fiv = (FrameImgView) item.findViewById(R.id.view_item_img);
		fiv.setImgResource(drawable);
		if(txtStr != null)
		{
			TextView txtv = (TextView) item.findViewById(R.id.txtv_item_txt);
			txtv.setText(txtStr);
		}
		fiv.setNormalStrokeColor(normalStrokeColor);
		fiv.setSelectedStrokeColor(selectedStrokeColor);
		fiv.setTag(index);
		fiv.setOnClickListener(mListener);
		return item;
	}
	
	
	private Animation builGridItemShowAnim()
	{
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grid_def_item_in_anim);
		return animation;
	}

	private Animation buildGriItemDisaAnim()
	{
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.grid_def_item_out_anim);
		return animation;
	}
	
	/**
	 *  设置 没有被选中时候的边框颜色
	 * @param color
	*/
	public void setNormalStokeColor(int color)
	{
		normalStrokeColor = color;
	}
	
	/**
	 * 设置 当前被选中时候的边框颜色
	 * @param color
	 */
	public void setSelectedStrokeColor(int color)
	{
		this.selectedStrokeColor = color;
	}
	/**
	 * 增加一个新的图标
	 * @param drawableId
	 * @param txt
	 */
	public void addGridItem(int drawableId, String txt)
	{
		if(drawableId == 0)
			return ;
		if(mDrawableRes != null) 
			mDrawableRes.add(drawableId);
		if(mTxtStrings == null)
			txt = null;
		else 
			mTxtStrings.add(txt);
		
		LayoutInflater inflater = LayoutInflater.from(getContext());

		// Appends to the last page if it has room; otherwise it opens a one-item page.
		int pageIndex = pages.size() - 1; 		
		GridPageView lastPage = pages.get(pageIndex);
		if(lastPage.isGroupFull())
		{
			// With the last page full, the new item's index is (pageIndex+1)*pageTotalItems; this
			// uses the same page size as setGridNum, so both must agree.
			int startIndex = (pageIndex+1)*pageTotalItems;
			pages.add(this.buildGridPageGroup(startIndex, startIndex+1, inflater));
			pagerPointView.setTotalPointNum(pages.size());
			adapter.notifyDataSetChanged();
			
			// pages.size() is one past the last index; ViewPager clamps it to the new last page.
			viewPager.setCurrentItem(pages.size(), true);
		}
		else
		{
			int pagePostion = lastPage.getChildCount();
			// Example: 8 per page, 2 pages, and a last page holding 3 gives index 8*1+3 = 11.
			int index = pageTotalItems*pageIndex+pagePostion;
			View item = buildGridPageItem(drawableId, txt, index, inflater, lastPage);
			item.setAnimation(builGridItemShowAnim());
			lastPage.addView(item);			
		}
	}
	
	public void setPointSelectedColor(int color)
	{
		if(pagerPointView != null)
		{
			pagerPointView.setSelectedColor(color);
			pagerPointView.invalidate();
		}
	}
	
	public void setPointNormalColor(int color)
	{
		if(pagerPointView != null)
		{
			pagerPointView.setNormalColor(color);
			pagerPointView.invalidate();
		}
	}
	/**
	 * A txtId of 0 means no text.
	 */
	public void addGridItem(int drawableId,int txtId)
	{
		String txt = null;
		if(txtId != 0)
			txt = getResources().getString(txtId);
		addGridItem(drawableId, txt);
	}
	public int getGridItemNum()
	{
		return mDrawableRes == null ? 0 :mDrawableRes.size();
	}
	
	public void addGridItem(int drawableId)
	{
		addGridItem(drawableId, 0);
	}
	
	/**
	 * Removes the last item; returns false when no pages are built.
	 */
	public boolean removeGridItem()
	{
		if(pages == null || pages.size() == 0)
			return false;
		return removeGridItem(getLastItemPostion());
	}
	/**
	 * 删除配置项
	 * 删除需要从pages中删除其关联的view，以及删除其关联的数据res
	 * @param position
	 */
	private boolean removeGridItem(int position)
	{
		boolean removed = false;
		if(isDataAvalid() && position >= 0)
		{
			int page = position/(verN*horN);
			int index = position%(verN*horN);
			GridPageView gView = pages.get(page);
			if(gView != null)
			{
				// Slot 0 is removed without the disappear animation; other slots get it set just
				// before removal.
				if (index==0) {
					gView.removeViewAt(index);
				}
				else {
					View item = gView.getChildAt(index);
					Animation animation = buildGriItemDisaAnim();
					item.setAnimation(animation);
					gView.removeViewAt(index);
					
				}
				mDrawableRes.remove(position);
				if(mTxtStrings != null &&mTxtStrings.size()>0)
					mTxtStrings.remove(position);
				// An emptied page is dropped, except page 0, which removeGridPage keeps.
				if(gView.getChildCount() == 0)
				{
					removeGridPage(page);
				}
				removed = true;
			}
		}
		return removed;
	}
	
	/**
	 * Example: on a 4 by 2 grid, 2 pages with 3 children on the last gives 8*1+2 = 10.
	 */
	private int getLastItemPostion()
	{
		int pageIndex = pages.size() - 1; 		
		int pagePostion = pages.get(pageIndex).getChildCount()-1;
		int absPosition = verN*pageIndex*horN+pagePostion;
		return absPosition;
	}
	/**
	 * Page 0 is never removed, so at least one page, possibly empty, remains. The pager moves to
	 * the previous page before the list shrinks, and then the indicator and adapter are updated.
	 */
	private void removeGridPage(int postion)
	{
		if (postion==0) {
			return ;
		}
		viewPager.setCurrentItem(postion-1, true);
		pages.remove(postion);
		pagerPointView.setTotalPointNum(pages.size());
		adapter.notifyDataSetChanged();
	}
	

	/**
	 * The tag must be an Integer item index. The position listener always fires; the GridItem
	 * listener fires only when mGridItems covers that index.
	 */
	private OnClickListener mListener = new OnClickListener(){

		@Override
		public void onClick(View v)
		{
			Object tagObj = v.getTag();
			if(tagObj == null || !(tagObj instanceof Integer))
			{
				return;
			}
			int pos = (Integer) tagObj;
			if(onlickListner != null)
				onlickListner.onGridItemClickListener(CustomGridView.this,pos);
			if(gridItemClickListener != null)
			{
				if(mGridItems!= null && pos < mGridItems.length)
					gridItemClickListener.onGridItemClickListener(CustomGridView.this, mGridItems[pos], pos);
			}
		}
		
	};
	
	/**
	 * Takes over the gesture once a move event lands more than 5 pixels from the last recorded x,
	 * so the drag pages the grid instead of reaching an item. Smaller moves reset the reference,
	 * so slow drifts do not add up.
	 */
	private class SmoothViewPager extends ViewPager{

		private float offsetX;

		public SmoothViewPager(Context context)
		{
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev)
		{
			if(ev.getAction() == MotionEvent.ACTION_DOWN)
			{
				offsetX = ev.getX(); 
			}
			else {
				if (Math.abs(ev.getX() - offsetX) > 5) {
					return true;
				}else {
					offsetX = ev.getX();
				}
			}
			return super.onInterceptTouchEvent(ev);
		}



	}
	
	private class ViewPagerChangePoint implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0)
		{			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels)
		{
		}

		/**
		 * Keeps the indicator in step with the page and forwards the index. Nothing is forwarded
		 * when the indicator is null.
		 */
		@Override
		public void onPageSelected(int position)
		{
			if(pagerPointView != null)
			{
				pagerPointView.setSelectedPoint(position);
				if(pageChangeListener != null)
					pageChangeListener.onPageChangeListener(position);
			}
		}
		
	}
	
	/**
	 * Serves the prebuilt views in pages. destroyItem only detaches a view, so the same page
	 * object can be added again later.
	 */
	private class ViewPagerAdapter extends PagerAdapter
	{
		private int mChildCount =0;
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}

		/**
		 * Returns null when no pages exist; getCount is then 0.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			Object page = null;
			if(pages != null && pages.size() > 0)
			{
				container.addView(pages.get(position));
				page = pages.get(position);
			}
				
			return page;
		}

		@Override
		public int getCount()
		{
			return pages == null ? 0 : pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			return view == object;
		}
		
		/**
		 * Takes a snapshot of the page count so getItemPosition can invalidate that many pages.
		 */
		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			// Example: with 3 pages, the first 3 calls after a notify return POSITION_NONE,
			// forcing the pager to drop and re-instantiate those pages; later calls use the
			// default.
			if ( mChildCount > 0) {
				mChildCount --;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
		
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		// Nothing is laid out until onMeasure has recorded exact sizes.
		if(width == 0 || height == 0)
		{
			return;
		}
		int n = getChildCount();
		for(int i=0;i<n;i++)
		{
			View child = getChildAt(i);
			// Each child is measured at full width and at height scaled by
			// pagerPointView.getPositionY(). The pager fills that top part, and the indicator is
			// laid out over the whole area. Example: height 400 and a factor of 0.8 gives a
			// 320-pixel pager.
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec((int)(height*pagerPointView.getPositionY()), MeasureSpec.EXACTLY));  
			if(i==0)
			{
				child.layout(0, 0, width, (int)(height*pagerPointView.getPositionY()));
			}
			else
			{
				child.layout(0, 0, width, height);
			}
		}
	}



	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int wMode = MeasureSpec.getMode(widthMeasureSpec);
		int hMode = MeasureSpec.getMode(heightMeasureSpec);
		// Only EXACTLY specs are recorded; wrap_content leaves width and height at their earlier
		// values, which are 0 at first.
		if(wMode == MeasureSpec.EXACTLY)
		{
			width = MeasureSpec.getSize(widthMeasureSpec);
		}
		if(hMode == MeasureSpec.EXACTLY)
		{
			height = MeasureSpec.getSize(heightMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
    public void setAnimValid(boolean isAnimValid) {
        this.isAnimValid = isAnimValid;
    }
    public void setSingleChoose(boolean singleChoose) {
		this.singleChoose = singleChoose;
	}
    
    public void setShowAdd(boolean isShowAdd, GridItem addItem)
	{
		this.isShowAdd = isShowAdd;
		gridItemAdd = addItem;
	}
    
    public void setSelectedViewPosition(int position)
    {
    	setSelected(position);
    }
    /**
     * Returns the first child of the item's root view, or null when the data is invalid, the page
     * does not exist, or the slot is empty.
     */
    private View getViewItem(int position)
    {
    	if(!isDataAvalid())
    		return null;
    	View view = null;
		int page = position/(verN*horN);
		int index = position%(verN*horN);
		if( pages == null || pages.size() <= page)
			return view;
		GridPageView gView = pages.get(page);
		ViewGroup item = (ViewGroup) gView.getChildAt(index);
		if(item == null)
			return view;
		view = item.getChildAt(0);
		return view;
    }
    private FrameImgView getFrameImgViewItem(int position)
    {
    	FrameImgView fiv = null;
    	View view = getViewItem(position);
    	if(view == null)
    	{
    		return fiv;
    	}
    	fiv = (FrameImgView) view.findViewById(R.id.view_item_img);		
    	return fiv;
    }
    
    /**
     * In single-choice mode, tapping the current item toggles it, and tapping another item
     * deselects the old one and selects the new one; fiv becomes current either way. Otherwise
     * each item toggles on its own.
     */
    private FrameImgView setSelected(int position)
    {
    	FrameImgView fiv = getFrameImgViewItem(position);
    	if(fiv == null)
    		return null;
    	if(singleChoose)
    	{
    		if(currentSelectedView != null)
    		{
    			if(fiv == currentSelectedView)
    				currentSelectedView.setSelected(!currentSelectedView.getSelected());
    			else
    			{
    				currentSelectedView.setSelected(false);
        			fiv.setSelected(true);
    			}
    		}
			else
				fiv.setSelected(true);
    		currentSelectedView = fiv;
    	}
    	else
    	{
    		fiv.setSelected(!fiv.getSelected());
    	}
    	return fiv;
    }
	public void setSelectedViewPosition(int position,int selecedColor)
    {
    	FrameImgView fiv = setSelected(position);
    	if(fiv == null)
    		return ;
    	// The custom color is applied only when the item ends up selected.
    	if(fiv.getSelected())
    	{
    		fiv.setSelectedStrokeColor(selecedColor);
    	}
    }
    private ImageView getImgViewItem(int position)
    {
    	ImageView img = null;
    	View view = getViewItem(position);
    	if(view == null)
    	{
    		return img;
    	}
    	img = (ImageView) view.findViewById(R.id.img_item);		
    	return img;
    }
    
    /**
     * Expects the item layout to contain img_item; it shows that view and starts the endless spin.
     */
    private void setSelectedAnim(int position)
    {
    	ImageView img = getImgViewItem(position);
    	img.setVisibility(View.VISIBLE);
    	img.startAnimation(getRotaAnim());
    }
    
	private RotateAnimation getRotaAnim()
	{
		//旋转效果的动画
		RotateAnimation rAnimation = new RotateAnimation
				(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rAnimation.setFillEnabled(false);
		rAnimation.setDuration(ANIM_DUR_NORMAL);
		rAnimation.setInterpolator(new LinearInterpolator());
		rAnimation.setRepeatCount(Animation.INFINITE);
		return rAnimation;
	}
	
	/**
	 * Looks the item up by id in mGridItems, then selects it and starts the spin; unknown items
	 * are ignored.
	 */
	public void setSelectedViewPosition(GridItem gridItem,int selecedColor)
	{
		int position = getPostionByGridItem(gridItem);
		if(position >= 0)
		{
			setSelectedViewPosition(position, selecedColor);
			setSelectedAnim(position);
		}
	}
	/**
	 * Returns the first index with a matching id, or -1.
	 */
	private int getPostionByGridItem(GridItem gridItem)
	{
		int postion = -1;
		if(mGridItems == null || gridItem == null)
			return postion;
		for(int i=0;i<mGridItems.length;i++)
		{
			if(mGridItems[i].id == gridItem.id)
			{
				postion = i;
				break;
			}
		}
		return postion;
	}
	public interface OnGridItemClickListener{
		void onGridItemClickListener(CustomGridView customGridView,int position);
	}

	public interface GridItemClickListener{
		void onGridItemClickListener(CustomGridView customGridView,GridItem gridItem,int position);
	}
	public interface PageItemChangeListener{
		void onPageChangeListener(int poistion);
	}
	public boolean isPositionItemSelected(int position)
	{
		FrameImgView fiv = getFrameImgViewItem(position);
		if(fiv == null)
			return false;
		else
			return fiv.getSelected();
	}
	
	/**
	 * Items not found in mGridItems are ignored.
	 */
	public void setConerSignView(GridItem gridItem,String cornerText,int cornerBackgroundColor,int cornerTextColor,boolean show)
	{
		int position = getPostionByGridItem(gridItem);
		if(position >= 0)
		{
			setConerSignView(position, cornerText, cornerBackgroundColor, cornerTextColor, show);
		}
	}
	
	public void setConerSignView(GridItem gridItem,boolean visible)
	{
		int position = getPostionByGridItem(gridItem);
		if(position >= 0)
		{
			setConerSignView(position,visible);
		}
	}
	
	public void setConerSignView(int position, String cornerText,int cornerBackgroundColor,int cornerTextColor,boolean show)
	{
		FrameImgView fivItem = getFrameImgViewItem(position);
		if(fivItem == null)
			return ;
		fivItem.setCornerText(cornerText, cornerBackgroundColor, cornerTextColor, show);
	}
	public void setConerSignView(int position,boolean visible)
	{
		FrameImgView fivItem = getFrameImgViewItem(position);
		if(fivItem == null)
			return ;
		fivItem .showCornerSign(visible);
	}
	
	/**
	 * Pages must exist and the grid size must be set before any position is turned into a page and
	 * slot.
	 */
	private boolean isDataAvalid()
	{
		if(pages == null || pages.size() < 1 || verN <= 0|| horN <= 0)
			return false;
		else
			return true;
	}
}
