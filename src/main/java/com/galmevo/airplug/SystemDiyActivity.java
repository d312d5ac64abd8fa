/*
 * Lets the user reorder the app's feature tabs on a one-page drag-and-drop grid and pick an
 * equipment sort mode (by area or by type). On confirm, each grid item's label is mapped back to
 * an activity class in the dragged order, and the sort choice is stored through ConfigUtils. If
 * the order differs from the stored one, or the user earlier declined a restart, the new order is
 * saved and a restart through SplashActivity is offered. Otherwise the screen just closes. The
 * inner adapter builds its single page from stored class names, or from a default list, and the
 * grid mutates that page as items are dragged or deleted.
 */
package com.galmevo.airplug;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnezo.utils.Config;
import com.ixnezo.view.AlertToast;
import com.ixnezo.view.dialog.CustomDialog;
import com.ixnezo.view.dialog.CustomDialogInterface;
import com.ixnezo.view.dragdropgrid.DragDropGridItem;
import com.ixnezo.view.dragdropgrid.DragDropGridPage;
import com.ixnezo.view.dragdropgrid.OnPageChangedListener;
import com.ixnezo.view.dragdropgrid.PagedDragDropGrid;
import com.ixnezo.view.dragdropgrid.PagedDragDropGridAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SystemDiyActivity extends BaseActivity  {
	private	PagedDragDropGrid gridview;
	private ImageView image_sort_by_area;
	private ImageView image_sort_by_type;
	/**
	 * Set to true when the user declines the restart prompt, so the next confirm saves and prompts
	 * again even if the order then matches the stored one; it is reset on every onCreate.
	 */
	private boolean needreboot;
	
	private DragDropGridAdapter adapter ;
	/**
	 * Bundle key under which the grid's current page index survives an instance-state save and
	 * restore.
	 */
	private String CURRENT_PAGE_KEY = "CURRENT_PAGE_KEY" ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_sys_diy);
		setTitleVisibility(true);
		setTitle(getString(R.string.sys_settings_title));
		// initGrid dereferences gridview, which initSubView assigns, so the view lookups must
		// already have happened by this point.
		initGrid();
		setTitle(getString(R.string.sys_settings_diy));
		// A stored value of 2 selects sort by type; any other value, including 1, shows the area
		// check mark.
		if(ConfigUtils.getSystemDiyEqSort()==2){
			image_sort_by_area.setVisibility(View.INVISIBLE);
			image_sort_by_type.setVisibility(View.VISIBLE);
		}
		else{
			image_sort_by_area.setVisibility(View.VISIBLE);
			image_sort_by_type.setVisibility(View.INVISIBLE);
		}
		needreboot = false;
		addTitleButton(R.drawable.com_navigation_accep_white, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(adapter != null)
				{
					// The visible check image is the only record of the chosen sort mode: area
					// visible stores 1, otherwise 2.
					if(image_sort_by_area.getVisibility() == View.VISIBLE){
						ConfigUtils.setSystemDiyEqSort(1);
					}
					else{
						ConfigUtils.setSystemDiyEqSort(2);
					}
					Class<?> []classes; 
					// Only page 0 is read; the adapter only ever creates one page, and moves to
					// other pages are no-ops, so this list holds every remaining item in its
					// dragged order.
					List<DragDropGridItem> items = adapter.itemsInPage(0);
					classes= new Class<?>[items.size()];
					// Labels are compared against the same localized strings the adapter used to
					// build the items, so each label identifies its activity class.
					for(int i=0; i<items.size(); i++) {
						DragDropGridItem item = items.get(i);
						if(item.getName().equals(getString(R.string.tab_equipment))) {
							classes[i] = EquipmentListActivity.class;
                        } else if(item.getName().equals(getString(R.string.tab_camera))) {
                        	classes[i] = CameraListActivity.class;
                        } else if(item.getName().equals(getString(R.string.tab_scene))) {
                        	classes[i] = SceneListActivity.class;
                        } else if(item.getName().equals(getString(R.string.tab_safe))) {
                        	classes[i] = AlarmLogListActivity.class;
                        } else if(item.getName().equals(getString(R.string.tab_area))) {
                        	classes[i] = AreaActivity.class;
                        } else if(item.getName().equals(getString(R.string.health))) {
                        	classes[i] = HealthActivity.class;
                        }
					}
							
				    // No stored order, or a different item count (for example after an item was
				    // dragged to the delete zone), counts as a change, so the new order is saved
				    // and a restart is offered.
				    String[] classes_name =  ConfigUtils.getSystemDiy();
					if(classes_name == null || classes_name.length != items.size())
					{
						ConfigUtils.setSystemDiy(classes);	
						showConfirmDialog();
					}
					else
					{
						boolean isEqual = true;
						// Element-wise comparison of class names by position. For example, if the
						// stored order starts Equipment, Camera and the user swapped those two,
						// index 0 already differs and the loop stops with isEqual false.
						for(int i=0; i<classes.length; i++) {
							if(classes[i].getName().equals(classes_name[i]))
                        	{
                        		continue;
                        	}
							else
							{
								isEqual = false;
								break;
							}
						}
						// Only an unchanged order with no earlier declined restart skips writing
						// the order and closes the screen directly.
						if(isEqual == true && needreboot == false )
						{
							AlertToast.showAlert(SystemDiyActivity.this, getString(R.string.config_save_ok));
							finish();
						}
						else
						{
							ConfigUtils.setSystemDiy(classes);
							showConfirmDialog();
						}
					}		
				}
			}
				
		});
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		getDevIndo();
	}
	@Override
	protected void initSubView()
	{
		super.initSubView();
		gridview = (PagedDragDropGrid) findViewById(R.id.PagedDragDropGrid_page_sys_diy);
		image_sort_by_area = (ImageView)findViewById(R.id.ImageView_page_sys_diy_eq_sort_by_area);
		image_sort_by_type = (ImageView)findViewById(R.id.ImageView_page_sys_diy_eq_sort_by_type);
		// Both sort rows route their clicks through BaseActivity into
		// baseViewOnClickListerCallBack below.
		setSubViewOnClickListener(findViewById(R.id.RelativeLayout_page_sys_diy_eq_sort_by_area));
		setSubViewOnClickListener(findViewById(R.id.RelativeLayout_page_sys_diy_eq_sort_by_type));
	}
	
	@Override
	protected void baseViewOnClickListerCallBack(View v)
	{
		super.baseViewOnClickListerCallBack(v);
		int rs_id = v.getId();
		if(rs_id == R.id.RelativeLayout_page_sys_diy_eq_sort_by_area){	
			onClickEqSortByArea();
		}
		else if(rs_id == R.id.RelativeLayout_page_sys_diy_eq_sort_by_type){
			onClickEqSortByType();
		}
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
	  super.onRestoreInstanceState(savedInstanceState); // let the system restore the
	                  // layout _first_
	  int savedPage = savedInstanceState.getInt(CURRENT_PAGE_KEY);
	  gridview.restoreCurrentPage(savedPage);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The page index is written before the superclass saves the view hierarchy.
		outState.putInt(CURRENT_PAGE_KEY, gridview.currentPage());
		super.onSaveInstanceState(outState); // let the system save the layout last.
	}

	/**
	 * Only toggles the check marks; nothing is persisted until the confirm button reads this
	 * visibility.
	 */
	public void onClickEqSortByArea(){
		image_sort_by_area.setVisibility(View.VISIBLE);
		image_sort_by_type.setVisibility(View.INVISIBLE);		
	}
	
	public void onClickEqSortByType(){
		image_sort_by_type.setVisibility(View.VISIBLE);
		image_sort_by_area.setVisibility(View.INVISIBLE);
	}
	

	/**
	 * Yes starts SplashActivity without finishing this activity; No only records the refusal in
	 * needreboot, and the order written just before the dialog stays saved either way.
	 */
	private void showConfirmDialog(){
		new CustomDialog(this)
		.setTitle(getString(R.string.reboot_app_now))
		.setMessage(getString(R.string.do_you_reboot_app_now))
		.setPositiveButton(getString(R.string.common_yes), new CustomDialogInterface.OnClickListener(){
			@Override
			public void onClick(CustomDialogInterface dialog, int which,
					CharSequence item) {
				Intent it=new Intent();        
				it.setClass(SystemDiyActivity.this, SplashActivity.class);   
				startActivity(it); 
				dialog.dismiss();				
			}
		})
		.setNegativeButton(getString(R.string.common_no), new CustomDialogInterface.OnClickListener(){
			@Override
			public void onClick(CustomDialogInterface dialog, int which,
					CharSequence item) {
				needreboot = true;
				dialog.dismiss();
			}
		})
		.show();
	}
	
	private void getDevIndo()
	{
		
	}
	
	private void initGrid(){
		
		// The adapter constructor reads the stored order, so the grid shows the last saved
		// arrangement each time the activity is created.
		adapter = new DragDropGridAdapter(this);
        gridview.setAdapter(adapter);
         
        // Page changes need no handling here because the adapter holds a single page.
        gridview.setOnPageChangedListener(new OnPageChangedListener() {

			@Override
			public void onPageChanged(PagedDragDropGrid sender, int newPageNumber) {
			}
        	
        });
	}
	 
	 /**
	  * Backs the grid with a list of pages. The grid calls swapItems, the move methods and
	  * deleteItem to mutate the page's item list in place, which is why itemsInPage(0) reflects
	  * the user's arrangement when the confirm button reads it.
	  */
	 public class DragDropGridAdapter implements PagedDragDropGridAdapter {
		 	private Context context;
		 	List<DragDropGridPage> pages = new ArrayList<DragDropGridPage>();	
	        
	        public DragDropGridAdapter(Context context) { 
	        	DragDropGridPage page1 = new DragDropGridPage();
	        	
	        	this.context = context;
	        	
	        	List<DragDropGridItem> items = new ArrayList<DragDropGridItem>();
	        	// Stored activity class names, read from Config, in the order the user last saved.
	        	String[] classes = Config.getInstance(SystemDiyActivity.this).getSystemDiy();
	        	
	        	// Fewer than five stored names, or none, falls back to the default six items with
	        	// ids 1 to 6. Otherwise the items are rebuilt in stored order; for example, stored
	        	// [SceneListActivity, EquipmentListActivity, ...] puts the scene item first. Names
	        	// that match no known class are skipped.
	        	if(classes == null || classes.length < 5) {
	        		items.add(new DragDropGridItem(1, getString(R.string.tab_equipment), R.drawable.fun_eq_color));
					items.add(new DragDropGridItem(2, getString(R.string.tab_camera), R.drawable.fun_video_color));
					items.add(new DragDropGridItem(3, getString(R.string.tab_scene), R.drawable.fun_scene_color));
					items.add(new DragDropGridItem(4, getString(R.string.tab_safe), R.drawable.fun_safe_color));
					items.add(new DragDropGridItem(5, getString(R.string.tab_area), R.drawable.sys_area));
					items.add(new DragDropGridItem(6, getString(R.string.health), R.drawable.fun_health_color));
	        	} else {
	        		for(int i = 0 ; i < classes.length ; i++ ) {
	        			String cls = classes[i];
	                	if(cls.equals(EquipmentListActivity.class.getName())) {
	                		items.add(new DragDropGridItem(1, getString(R.string.tab_equipment), R.drawable.fun_eq_color));
	                    } else if(cls.equals(CameraListActivity.class.getName())) {
	                    	items.add(new DragDropGridItem(2, getString(R.string.tab_camera), R.drawable.fun_video_color));
	                    } else if(cls.equals(SceneListActivity.class.getName())) {
	                    	items.add(new DragDropGridItem(3, getString(R.string.tab_scene), R.drawable.fun_scene_color));
	                    } else if(cls.equals(AlarmLogListActivity.class.getName())) {
	                    	items.add(new DragDropGridItem(4, getString(R.string.tab_safe), R.drawable.fun_safe_color));
	                    } else if(cls.equals(AreaActivity.class.getName())) {
	                    	items.add(new DragDropGridItem(5, getString(R.string.tab_area), R.drawable.sys_area));
	                    } else if(cls.equals(HealthActivity.class.getName())) {
	                    	items.add(new DragDropGridItem(5, getString(R.string.health), R.drawable.fun_health_color));
	                    }
	        		}
	        	}
	        	
	        	page1.setItems(items);
	            
	            pages.add(page1);
	        }
	         
	        @Override
	        public int pageCount() {
	            return pages.size();
	        }
	 
	        @Override
	        public int itemCountInPage(int page) {
	            return (itemsInPage(page)).size();
	        }
	 
	        public List<DragDropGridItem> itemsInPage(int page) {
	            // A page index past the end yields an empty list, so itemCountInPage returns 0
	            // instead of throwing.
	            return (pages.size() > page) ? pages.get(page).getItems() : Collections.<DragDropGridItem>emptyList();
	        }
	         
	        /**
	         * There is no bounds check here; index must be valid for the page, or List.get throws.
	         */
	        private DragDropGridItem getItem(int page, int index) {
	        	List<DragDropGridItem> items = itemsInPage(page) ;
	        	return items.get(index);
	        }
	        
	         
	        @Override
	        public View view(int page, int index) {
	        	LinearLayout layout = new LinearLayout(context);
		        layout.setOrientation(LinearLayout.VERTICAL);

				ImageView icon = new ImageView(context);
				DragDropGridItem item = getItem(page, index) ;
				icon.setImageResource(item.getDrawable());
            
				icon.setPadding(15, 15, 15, 15);
				layout.addView(icon);

				TextView label = new TextView(context);
				label.setTag("text");
				label.setText(item.getName());
				label.setTextColor(Color.BLACK);
				label.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

				layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				layout.addView(label);
            
            return layout;
	        }
	 
	        @Override
	        public int rowCount() {
	            return -1;
	        }
	 
	        @Override
	        public int columnCount() {
	            return -1;
	        }
	 
	         
	        /**
	         * Logs each page index followed by the ids of that page's items, in their current
	         * order.
	         */
	        @Override
	        public void printLayout() {
	            int pageNumber = 0;
	            for (DragDropGridPage page : pages) {
	                Log.d("Page", Integer.toString(pageNumber++));
	                for (DragDropGridItem item : page.getItems()) {
	                    Log.d("Item", Long.toString(item.getId()));
	                }
	            }
	        }
	         
	        /**
	         * Throws IndexOutOfBoundsException for an index outside the page list.
	         */
	        private DragDropGridPage getPage(int pageIndex) { 
	            return (pages.get(pageIndex));
	        }
	         
	        @Override
	        public void swapItems(int pageIndex, int itemIndexA, int itemIndexB) {
	            DragDropGridPage page = getPage(pageIndex);
	            page.swapItems(itemIndexA, itemIndexB);
	        }
	        
	        @Override
	        public void moveItemToPreviousPage(int pageIndex, int itemIndex) {
	            // Moving off the first page does nothing; otherwise the item is removed and
	            // appended to the end of the previous page.
	            if(pageIndex - 1 < 0) {
	                // already at far edge, do nothing.
	            } else {
	                DragDropGridPage startpage = getPage(pageIndex);
	                DragDropGridPage landingPage = getPage(pageIndex - 1);
	                // save temp item (being dragged)
	                DragDropGridItem item = startpage.removeItem(itemIndex);
	                // add item to the end of the landing page
	                landingPage.addItem(item);
	            }
	        }
	         
	        @Override
	        public void moveItemToNextPage(int pageIndex, int itemIndex) {
	            // With only one page, pageIndex + 1 always reaches pageCount, so this returns
	            // without moving anything.
	            if(pageIndex + 1 >= pageCount()) {
	                // already at far edge
	                return;
	            } else {
	                DragDropGridPage startpage = getPage(pageIndex);
	                DragDropGridPage landingPage = getPage(pageIndex + 1);
	                DragDropGridItem item = startpage.removeItem(itemIndex);
	                landingPage.addItem(item);
	            }
	        }

	        @Override
	        public void deleteItem(int pageIndex, int itemIndex) {
	            // Deleting shrinks the page, which later makes the item count differ from the
	            // stored order and forces a save on confirm.
	            DragDropGridPage page = getPage(pageIndex);
	            page.deleteItem(itemIndex); 
	        }
	 
	        @Override
	        public int deleteDropZoneLocation() { 
	            return 2;
	        }
	         
	        @Override
	        public boolean showRemoveDropZone() {
	            return true;
	        } 
	         
	    }

}
