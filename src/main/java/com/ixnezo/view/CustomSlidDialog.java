/*
 * Shows a dialog built from one inflated layout: a fixed frame (llStatGroup) with title, buttons
 * and divider lines, and a content area (llVariableGroup) that holds either icon rows, an icon
 * grid of four per row, or a single view added by a static factory (message text, edit box, wheel
 * pickers or a caller's view). Title and button setters change the frame at once, while item
 * arrays, colours, selector and text size are only stored in fields. The strip and grid views are
 * built from those fields inside show(), which then calls initWindowView to set the window content
 * and apply realWidth/realHeight. Style setters therefore take effect only if called before
 * show(). An item click calls the text listener if one is set, else the icon-resource listener.
 */
package com.ixnezo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnezo.clib.CLib;
import com.ixnezo.common.UserManager;
import com.ixnezo.utils.ActivityManagement;
import com.ixnezo.utils.AppStyleManager;
import com.ixnezo.utils.MyUtils;
import com.ixnezo.utils.SystemInfo;
import com.ixnezo.utils.screen.ScreenUtil;
import com.ixnezo.utils.wheel.WheelView;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.CLibApplication;
import com.galmevo.airplug.R;

@SuppressLint("NewApi")
public class CustomSlidDialog extends Dialog
{
	/**
	 * With this value setStripItemStyle(ImageView, TextView) returns at once, so strip rows keep
	 * the layout params from their inflated layout.
	 */
	public static final int STRIP_STYLE_DEFAULT						= -1;
	/** 中心对齐方式 */
	public static final int STRIP_STYLE_CENTER_ALIGN				= 0;
	/** 两端对齐方式 */
	public static final int STRIP_STYLE_JUSTIFY_ALIGN				= 1;
	/** 居中单行居文本垂直中心 */
	public static final int STRIP_STYLE_TEXT_VERTICAL_CENTER_ALIGN	= 2;

	/**
	 * Sentinel for the colour, selector and text-size fields; a field still holding -2 is skipped
	 * when styles are applied, so a colour whose int value is -2 can't be applied through these
	 * setters.
	 */
	private static final int	DEF_NOT_SET			= -2;
	/**
	 * Values held in isStripItem; the field starts at 0, which matches neither constant, and
	 * show() then uses its default branch and keeps whatever content the factory added.
	 */
	public static final int		STRIP_DIALOG		= 1;
	public static final int		GRID_DIALOG			= 2;

	// 图标一行有多少个
	private final int			HORIZONTAL_ICON_NUM	= 4;
	// 高度最大为屏幕高度的 1/MAX_SCALE_OF_HEIGHT
	private final int			MAX_SCALE_OF_HEIGHT	= 2;
	// 图标平铺最多几行
	private final int			FIT_GRIP_ROW		= 2;
	
	/**
	 * Upper bound on the icon count confirmParm accepts for the grid (three full rows of four);
	 * the strip accepts up to MAX_STRIP_ITEM.
	 */
	private final int MAX_GRID_ITEM = 12;
	private final int MAX_STRIP_ITEM = 36;

	/**
	 * The hosting Activity; used for dp conversion, resources, inflating and the input method
	 * service.
	 */
	private Activity			context;
	private LayoutInflater		inflater;
	/**
	 * The dialog's own window; its gravity, content view and size are set here rather than through
	 * Dialog.setContentView.
	 */
	private Window				window;
	/**
	 * Root group that holds the title, the buttons and their divider lines; every frame setter
	 * looks up its view by id inside this group.
	 */
	private LinearLayout		llStatGroup;
	/**
	 * Content area; strip and grid builders clear and refill it on each show, factories add their
	 * single view to it once.
	 */
	private LinearLayout		llVariableGroup;
	/**
	 * Set only by editDialog; in other dialogs it stays null and the edit setters do nothing.
	 */
	private EditText			etSingle;
	/**
	 * Set only by msgDialog, which msgDefualtDialog builds on; setMsg, setMsgColor and setMsgSize
	 * do nothing without it.
	 */
	private TextView          tvMsg;
	/**表示选中的是哪个子项*/
	private int					selectIcon;
	/**
	 * Root of the inflated layout; initWindowView puts it into the window on every show.
	 */
	private View				viewParent;
	private int	               titleLineColor		= DEF_NOT_SET;
	private int					lineColor			= DEF_NOT_SET;
	private int					textColor			= DEF_NOT_SET;
	private int	               imgFilterColor		= DEF_NOT_SET;
	private int					itemSelector		= DEF_NOT_SET;
	private int					stripItemStyle		= STRIP_STYLE_DEFAULT;
	/**
	 * Half the screen height, read once at construction; caps the strip height and is used as the
	 * whole grid height when the grid has more than two rows.
	 */
	private int					maxHeight;
	/**
	 * Window height in px applied by initWindowView; strip and grid builders overwrite it on each
	 * show, factories set it once.
	 */
	private int					realHeight;
	/**
	 * Starts at 0; the default branch of prepareShowRes turns 0 into WRAP_CONTENT, while strip and
	 * grid always use MATCH_PARENT.
	 */
	private int					realWidth;
	/**
	 * Full screen width in px, used to size the four grid cells of a row.
	 */
	private int					maxWidth;
	/**
	 * Optional labels; may be null, otherwise confirmParm requires the same length as icons, and a
	 * null entry leaves that item without text.
	 */
	private String[]			items;
	private int[]				icons;
	// 0 正常类型 1 STRIP_DIALOG 2 GRID_DIALOG
	private int					isStripItem			= 0;
	private float				stripTextSize		= DEF_NOT_SET;
	/**
	 * Limit enforced only by the watcher that initEditInputType installs; 0 or a negative value
	 * turns truncation off.
	 */
	private int                 maxLength			= 32;
	/**
	 * When true, initWindowView uses MATCH_PARENT width instead of realWidth.
	 */
	private boolean				isFullWhith = false;
	
	private CustomSlidDialogItemOnClickListener	listener;
	private CustomSlidDialogOrderItemOnClickListener	orderItemOnClickListener;

	/**
	 * Returns null unless the dialog came from editDialog.
	 */
	public EditText getEditView()
	{
		return etSingle;
	}

	public void setEditBg(Drawable d)
	{
		if (null != etSingle)
		{
			etSingle.setBackgroundDrawable(d);
		}
	}

	/**
	 * Uses the bottom-anchored default theme; initDialog sets BOTTOM gravity for every instance,
	 * which the centred factories then override.
	 */
	public CustomSlidDialog(Activity context)
	{
		this(context, R.style.CustomDialogStyle);
	}

	public CustomSlidDialog(Activity context, int theme)
	{
		super(context, theme);
		initDialog(context);
	}

	/**
	 * Reads the activity's display size once; e.g. a 1920 px tall screen gives maxHeight 960 and
	 * maxWidth the full width. The layout is inflated with no parent, so its root only gets window
	 * params when initWindowView runs.
	 */
	private void initDialog(Activity context)
	{
		this.context = context;
		DisplayMetrics dMetrics = new DisplayMetrics();
		context.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dMetrics);
		maxHeight = dMetrics.heightPixels / MAX_SCALE_OF_HEIGHT;
		maxWidth = dMetrics.widthPixels;
		window = this.getWindow();
		window.setGravity(Gravity.BOTTOM);
		inflater = context.getLayoutInflater();
		viewParent = inflater.inflate(R.layout.custom_slid_dialog, null);
		llStatGroup = (LinearLayout) viewParent.findViewById(R.id.ll_pop_layout);
		llVariableGroup = (LinearLayout) viewParent.findViewById(R.id.ll_pop_content_layout);
	}

	// 条状并且带图标
	public void setStripItems(String[] items, int[] icons, CustomSlidDialogItemOnClickListener listener)
	{
		// -1 matches no index, so no strip row is marked selected.
		setSelectedStripItems(items, icons, -1, listener);
	}

	/**
	 * Only stores the arguments and switches the mode to strip; views are built on the next
	 * show(), and the row whose index equals selectIcon is set selected so its selector state can
	 * show it.
	 */
	public void setSelectedStripItems(String[] items, int[] icons, int selectIcon, CustomSlidDialogItemOnClickListener listener)
	{
		this.items = items;
		this.icons = icons;
		this.selectIcon = selectIcon;
		this.listener = listener;
		isStripItem = STRIP_DIALOG;
	}

	// 网格并且带图标
	public void setIconItems(String[] items, int[] icons, CustomSlidDialogItemOnClickListener listener)
	{
		this.items = items;
		this.icons = icons;
		this.listener = listener;
		isStripItem = GRID_DIALOG;
	}
	
	// 网格并且带图标
  	public void setIconItems(String[] items, int[] icons, CustomSlidDialogOrderItemOnClickListener listener)
	{
		this.items = items;
		this.icons = icons;
		this.orderItemOnClickListener = listener;
		isStripItem = GRID_DIALOG;
	}
  	

	/**
	 * Replaces the icon view's layout params and the text gravity for one strip row according to
	 * stripItemStyle; the default style leaves both as inflated.
	 */
	private void setStripItemStyle(ImageView iv, TextView tv)
	{
		if (STRIP_STYLE_DEFAULT == stripItemStyle)
			return;
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		int textGravity = Gravity.CENTER;
		switch (stripItemStyle)
		{
		case STRIP_STYLE_CENTER_ALIGN:
		{
			// Puts the icon at half the screen width minus 88 dp, e.g. 1080 px wide at density 3
			// gives 540 − 264 = 276 px, and lays the text to its right with a 4 dp gap.
			final int sw = ScreenUtil.getScreenWidth();
			lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lParams.leftMargin = sw / 2 - ScreenUtil.dp2px(CLibApplication.getAppContext(), 88);
			RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rlp2.addRule(RelativeLayout.RIGHT_OF, R.id.iv_dialog_item_icon);
			rlp2.leftMargin = ScreenUtil.dp2px(CLibApplication.getAppContext(), 4);
			tv.setLayoutParams(rlp2);
			textGravity = Gravity.CENTER_VERTICAL;
		}
			break;
		// Justify and text-vertical-centre build identical params: a full-size icon view left of
		// ll_center with the text centred vertically.
		case STRIP_STYLE_JUSTIFY_ALIGN:
			lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			textGravity = Gravity.CENTER_VERTICAL;
			lParams.addRule(RelativeLayout.LEFT_OF, R.id.ll_center);
			break;
		case STRIP_STYLE_TEXT_VERTICAL_CENTER_ALIGN:
			lParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			textGravity = Gravity.CENTER_VERTICAL;
			lParams.addRule(RelativeLayout.LEFT_OF, R.id.ll_center);
			break;
		// Any unknown style value keeps the full-size params, adds the left-of rule, and leaves
		// the text gravity at CENTER.
		default:
			// 默认
			lParams.addRule(RelativeLayout.LEFT_OF, R.id.ll_center);
			break;
		}
		iv.setLayoutParams(lParams);
		tv.setGravity(textGravity);
	}

	/**
	 * 设置条条状对话框的文本的字体大小，不设置，则为默认值
	 * @param spSize
	 */
	public void setStripTextSize(float spSize)
	{
		stripTextSize = spSize;
	}

	// 初始化strip视图
	private void initStripView()
	{
		// Throws IllegalArgumentException before any view is built if icons is null, empty, longer
		// than 36, or its length differs from a non-null items array.
		confirmParm(MAX_STRIP_ITEM);

		// The height estimate counts 56 dp plus 5 dp padding on each side per row, e.g. density 2
		// with 4 icons: (10·2 + 112)·4 = 528 px, capped at maxHeight; each row itself is given a
		// 56 dp height with the padding inside it.
		int margin = dip2px(context, 56);
		int marginSide = dip2px(context, 5);
		int tempH = (marginSide * 2 + margin) * icons.length;

		if (tempH >= maxHeight)
		{
			tempH = maxHeight;
		}
		realHeight = tempH;

		for (int i = 0; i < icons.length; i++)
		{
			RelativeLayout viewItemGroup = (RelativeLayout) inflater.inflate(R.layout.custom_slid_dialog_item, null);
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, margin);

			if (i == selectIcon)
			{
				viewItemGroup.setSelected(true);
			}

			viewItemGroup.setPadding(marginSide, marginSide, marginSide, marginSide);
			ImageView ivIcon = (ImageView) viewItemGroup.findViewById(R.id.iv_dialog_item_icon);
			TextView tvText = (TextView) viewItemGroup.findViewById(R.id.tv_dialog_item);
			// Style is applied before the icon and text are filled in, so the later calls only
			// change content, not params.
			setStripItemStyle(ivIcon, tvText);
			ivIcon.setImageResource(icons[i]);
			if (imgFilterColor != DEF_NOT_SET){
				ivIcon.setColorFilter(imgFilterColor);
			}

			// Text size and colour are applied only to labelled rows, though setItemTextColor_
			// below also colours unlabelled ones.
			if (null != items && null != items[i])
			{
				tvText.setText(items[i]);
				if (stripTextSize != DEF_NOT_SET){
					tvText.setTextSize(stripTextSize);
				}
				if (textColor != DEF_NOT_SET)
				{
					tvText.setTextColor(textColor);
				}
			}
			viewItemGroup.setLayoutParams(lParams);
			// 设置点击事件
			this.setItemButtomOnclick(viewItemGroup, this, null != items ? items[i] : null, i);
			this.setItemBackground(viewItemGroup);
			setItemTextColor_(tvText);
			this.llVariableGroup.addView(viewItemGroup);
			// A 1 px divider follows every row, including the last, in lineColor used as-is
			// without a DEF_NOT_SET check.
			this.addHorizontalLine(llVariableGroup);
		}
		// Window content and size are set only after all rows exist, so realHeight computed above
		// is what the window gets.
		this.initWindowView(viewParent);
	}

	/**
	 * Rules checked: 1 ≤ icons.length ≤ max, and items either null or of equal length; e.g. 13
	 * icons pass for the strip but throw for the grid.
	 */
	private void confirmParm(int max)
	{
		if (null == icons || icons.length < 1 || icons.length > max)
		{
			throw new IllegalArgumentException("数组参数错误");
		}

		if (null != items)
		{
			if (items.length != icons.length)
			{
				throw new IllegalArgumentException("icon数组长度与下标数组长度不等");
			}
		}
	}

	// 图标显示 初始化该视图
	private void initIconView()
	{
		// Same validation with a cap of 12, done before any row is added.
		confirmParm(MAX_GRID_ITEM);

		// Visibility of title and cancel is read at build time, so setTitle and setCancelButton
		// called before show() change the computed height.
		int viewTitle = llStatGroup.findViewById(R.id.custom_dialog_btn_title).getVisibility();
		int viewCancel = llStatGroup.findViewById(R.id.custom_dialog_btn_cancle).getVisibility();
		int marginLine = dip2px(context, 5);
		int marginLinCenter = dip2px(context, 10);
		// 计算 一行4个 得出每个宽度
		int itemWidth = (maxWidth - dip2px(context, 20)) / 4;
		int itemHeight = itemWidth;// 假设一个按钮的高度是宽度相等 确定了宽度高度与宽度一致

		// Full rows and leftover count, e.g. 10 icons give row 2, perRow 2 and rowNum 3.
		int row = icons.length / HORIZONTAL_ICON_NUM;

		int perRow = icons.length % HORIZONTAL_ICON_NUM;

		int rowNum = row + ((perRow > 0) ? 1 : 0);
		
		int cutPx = 0;
		// Extra height for the frame: 60 dp when one of title/cancel is visible and the other
		// gone, 0 when neither is visible and at least one is gone, and 120 dp when neither is
		// gone.
		if((viewCancel == View.VISIBLE || viewTitle == View.VISIBLE) && (viewCancel == View.GONE || viewTitle == View.GONE)){
			cutPx = dip2px(context, 60);
		}else if((viewCancel == View.GONE || viewTitle == View.GONE)){
			cutPx = 0;
		}else{
			cutPx = dip2px(context, 120);
		}

		// Over two rows the grid gets maxHeight; otherwise rows·cell + cutPx + three 5 dp margins,
		// e.g. 6 icons, 255 px cells, both frame views visible at density 3: 510 + 360 + 45 = 915
		// px.
		if (rowNum > FIT_GRIP_ROW)
		{
			realHeight = maxHeight;
		}
		else
		{
			realHeight = dip2px(context, 120) + itemHeight * rowNum;
			//根据布局设置高度
			realHeight = itemHeight * rowNum + cutPx + marginLine*3 ;
		}

		// Builds only the complete rows of four; the last of them gets a bottom margin only when
		// there is no partial row after it.
		for (int i = 0; i < row; i++)
		{
			LinearLayout viewItemGroup = new LinearLayout(context);

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
			if(i == row-1 && perRow == 0){	
				lParams.setMargins(0, marginLine, 0, marginLine);
			}else{
				lParams.setMargins(0, marginLine, 0, 0);
			}
			viewItemGroup.setLayoutParams(lParams);

			// 加入4个子项
			for (int j = 0; j < HORIZONTAL_ICON_NUM; j++)
			{
				LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				View rlItem = inflater.inflate(R.layout.custom_slid_dialog_icon_item, null);
				// The first cell gets a 10 dp left margin and the fourth a 10 dp right margin, so
				// the row is inset at both ends.
				if(j == 0){	
					lParams1.setMargins(marginLinCenter, 0, 0 ,0);
				}else if(j == 3){
					lParams1.setMargins(0, 0, marginLinCenter ,0);
				}
				rlItem.setLayoutParams(lParams1);
				// Flattens row and column to an array index, e.g. row 1, column 2 is item 6.
				final int curItem = i * HORIZONTAL_ICON_NUM + j;

				TextView tv = (TextView) rlItem.findViewById(R.id.tv_dialog_item);

				// A missing label hides the text view so the icon has the cell to itself.
				if (null != items && null != items[curItem])
				{
					tv.setText(items[curItem]);
				}
				else
				{
					tv.setVisibility(View.GONE);
				}
				setItemTextColor_(tv);

				ImageView imgv = (ImageView) rlItem.findViewById(R.id.iv_dialog_item_icon);
				
				imgv.setImageResource(icons[curItem]);
				if (imgFilterColor != DEF_NOT_SET){
					imgv.setColorFilter(imgFilterColor);
				}

				// 设置点击事件
				this.setItemButtomOnclick(rlItem, this, null != items ? items[curItem] : null, curItem);
				this.setItemBackground(rlItem);

				viewItemGroup.addView(rlItem);
			}
			
			this.llVariableGroup.addView(viewItemGroup);
		}
		// 设置最后一行
		if (perRow != 0)
		{
			LinearLayout viewItemGroup = new LinearLayout(context);

			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
			lParams.setMargins(0, marginLine, 0, marginLine);
			viewItemGroup.setLayoutParams(lParams);

			int j = 0;
			for (; j < perRow; j++)
			{
				LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				
				View rlItem = inflater.inflate(R.layout.custom_slid_dialog_icon_item, null);
				if(j == 0){	
					lParams1.setMargins(marginLinCenter, 0, 0 ,0);
				}else if(j == 3){
					lParams1.setMargins(0, 0, 0 ,marginLinCenter);
				}
				rlItem.setLayoutParams(lParams1);
				// Continues numbering after the full rows, e.g. with 10 icons and row 2 these
				// cells are items 8 and 9.
				final int curItem = row * HORIZONTAL_ICON_NUM + j;
				TextView tv = (TextView) rlItem.findViewById(R.id.tv_dialog_item);
				if (null != items && null != items[curItem])
				{
					tv.setText(items[curItem]);
				}
				else
				{
					tv.setVisibility(View.GONE);
				}
				setItemTextColor_(tv);
				ImageView imgv = (ImageView) rlItem.findViewById(R.id.iv_dialog_item_icon);
				
				imgv.setImageResource(icons[curItem]);
				if (imgFilterColor != DEF_NOT_SET){
					imgv.setColorFilter(imgFilterColor);
				}
				// 设置点击事件
				this.setItemButtomOnclick(rlItem, this, null != items ? items[curItem] : null, curItem);
				viewItemGroup.addView(rlItem);
				this.setItemBackground(rlItem);
			}
			this.llVariableGroup.addView(viewItemGroup);
		}
		this.initWindowView(viewParent);
	}

	/**
	 * Views and window size must be set before super.show() so the window opens at its final size
	 * with its items present.
	 */
	@Override
	public void show()
	{
		this.prepareShowRes();
		super.show();
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title)
	{
		TextView tvTitle = (TextView) llStatGroup.findViewById(R.id.custom_dialog_btn_title);
		View viewTitleLine = llStatGroup.findViewById(R.id.iv_line_title);
		if (null == title)
		{
			tvTitle.setVisibility(View.GONE);
			viewTitleLine.setVisibility(View.GONE);
		}
		else
		{
			viewTitleLine.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
	}

	/**
	 * context.getText resolves the id, and an unknown id throws Resources.NotFoundException before
	 * any view changes.
	 */
	@Override
	public void setTitle(int titleId)
	{
		TextView tvTitle = (TextView) llStatGroup.findViewById(R.id.custom_dialog_btn_title);
		View viewTitleLine = llStatGroup.findViewById(R.id.iv_line_title);
		CharSequence title = context.getText(titleId);
		if (null == title)
		{
			tvTitle.setVisibility(View.GONE);
			viewTitleLine.setVisibility(View.GONE);
		}
		else
		{
			viewTitleLine.setVisibility(View.VISIBLE);
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
	}

	/**
	 * Second title view; unlike setTitle it has no divider line to toggle.
	 */
	public void setTitle2(String title)
	{
		TextView tvTitle = (TextView) llStatGroup.findViewById(R.id.custom_dialog_btn_title_2);
		if (null == title)
		{
			tvTitle.setVisibility(View.GONE);
		}
		else
		{
			tvTitle.setVisibility(View.VISIBLE);
			tvTitle.setText(title);
		}
	}
	
	/**
	 * Text size is in sp, the divider line height in raw px.
	 */
	public void setTitleSize(float textSizeSp, int lineHeightPx)
	{
		TextView tvTitle = (TextView) llStatGroup.findViewById(R.id.custom_dialog_btn_title);
		View viewTitleLine = llStatGroup.findViewById(R.id.iv_line_title);
		tvTitle.setTextSize(textSizeSp);

		ViewGroup.LayoutParams param = viewTitleLine.getLayoutParams();
		param.height = lineHeightPx;
		viewTitleLine.setLayoutParams(param);
	}

	/**
	 * dialog 标题文本颜色
	 * 
	 * @param color
	 */
	public void setTitleTextColor(int color)
	{
		((TextView)llStatGroup.findViewById(R.id.custom_dialog_btn_title)).setTextColor(color);
		((TextView)llStatGroup.findViewById(R.id.custom_dialog_btn_title_2)).setTextColor(color);
	}

	/**
	 * Takes a colour int, not a resource id, despite the parameter name.
	 */
	public void setTitleBackgroundColor(int resColor)
	{
		llStatGroup.findViewById(R.id.custom_dialog_btn_title).setBackgroundColor(resColor);
	}

	/***
	 * 设置标题背景
	 * 
	 * @param background
	 */
	@SuppressLint(value = "NewApi")
	public void setTitleBackground(Drawable background)
	{
		// setBackground only exists from API 16, so older devices use the deprecated
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < 16)
		{
			llStatGroup.findViewById(R.id.custom_dialog_btn_title).setBackgroundDrawable(background);
		}
		else
		{
			llStatGroup.findViewById(R.id.custom_dialog_btn_title).setBackground(background);
		}
	}

	/**
	 * 设置取消按钮字符
	 * 
	 * @param btnStr
	 * @param listener
	 */
	public void setCancelButton(String btnStr, View.OnClickListener listener)
	{
		Button btnCancel = (Button) llStatGroup.findViewById(R.id.custom_dialog_btn_cancle);
		View viewBottomLine = llStatGroup.findViewById(R.id.iv_line_bottom);
		if (null == btnStr)
		{
			btnCancel.setVisibility(View.GONE);
			viewBottomLine.setVisibility(View.GONE);
		}
		else
		{
			btnCancel.setVisibility(View.VISIBLE);
			viewBottomLine.setVisibility(View.VISIBLE);
			btnCancel.setText(btnStr);
		}
		if (null != listener)
		{
			btnCancel.setOnClickListener(listener);
		}
	}

	public void setCancelButtonBackgroundColor(int resColor)
	{
		llStatGroup.findViewById(R.id.custom_dialog_btn_cancle).setBackgroundColor(resColor);
	}

	/**
	 * 设置取消按钮样式
	 * 
	 * @param selector
	 */
	public void setCancelButtonBackground(int selector)
	{
		llStatGroup.findViewById(R.id.custom_dialog_btn_cancle).setBackgroundResource(selector);
	}
	
	/**
	 * 设置取消按钮样式
	 * 
	 * @param selector
	 */
	@SuppressLint("NewApi")
	public void setCancelButtonBackground(android.graphics.drawable.Drawable selector)
	{
		if (Build.VERSION.SDK_INT < 16)
		{
			llStatGroup.findViewById(R.id.custom_dialog_btn_cancle).setBackgroundDrawable(selector);
		}
		else
		{
			llStatGroup.findViewById(R.id.custom_dialog_btn_cancle).setBackground(selector);
		}
	}

	/**
	 * 非按钮类item点击动画
	 * @param selector
	 */
	public void setItemClickSeletor(int selector)
	{
		this.itemSelector = selector;
	}

	/**
	 * 非按钮类item文本颜色
	 * 
	 * @param color
	 */
	public void setItemTextColor(int color)
	{
		this.textColor = color;
	}

	/**
	 * Sets both the item divider colour and the title line colour; call setTitleLineColor
	 * afterwards to make the title line differ.
	 */
	public void setLineColor(int color)
	{
		this.lineColor = color;
		titleLineColor = color;
	}

	/**
	 * 设置标题底部横线颜色
	 * 
	 * @param titleLineColor
	 */
	public void setTitleLineColor(int titleLineColor)
	{
		this.titleLineColor = titleLineColor;
	}

	/**
	 * 设置对话框背景
	 * 
	 * @param background
	 */
	@SuppressLint("NewApi")
	public void setDialogBackgound(Drawable background)
	{
		if (Build.VERSION.SDK_INT < 16)
		{
			llStatGroup.setBackgroundDrawable(background);
		}
		else
		{
			llStatGroup.setBackground(background);
		}
	}
	/**
	 * One of the STRIP_STYLE_ constants; read for each strip row when show() builds the rows.
	 */
	public void setStripItemStyle(int stripStyle){
		this.stripItemStyle = stripStyle;
	}

	/**
	 * 设置确定按钮
	 * 
	 * @param charSequence
	 * @param listener
	 */
	public void setPositiveButton(CharSequence charSequence, View.OnClickListener listener)
	{
		if (llStatGroup.findViewById(R.id.custom_dialog_btn_cancle).getVisibility() == View.VISIBLE)
		{
			llStatGroup.findViewById(R.id.iv_line_bottom_center).setVisibility(View.VISIBLE);
		}

		Button view = (Button) llStatGroup.findViewById(R.id.custom_dialog_btn_ok);
		view.setText(charSequence);
		view.setVisibility(View.VISIBLE);

		view.setOnClickListener(listener);

	}

	/**
	 * 设置对话框的两个按钮的文本色
	 * 
	 * @param color
	 */
	public void setButtonTextColor(int color)
	{

		((Button)llStatGroup.findViewById(R.id.custom_dialog_btn_ok)).setTextColor(color);
		((Button)llStatGroup.findViewById(R.id.custom_dialog_btn_cancle)).setTextColor(color);
	}

	/**
	 * 设置对话框两个按钮的背景
	 * 
	 * @param cacnel
	 * @param ok
	 */
	public void setButtonBackground(int cacnel, int ok)
	{
		((Button)llStatGroup.findViewById(R.id.custom_dialog_btn_cancle)).setBackgroundResource(cacnel);
		((Button)llStatGroup.findViewById(R.id.custom_dialog_btn_ok)).setBackgroundResource(ok);
	}

	/**
	 * 设置取消按钮
	 * 
	 * @param charSequence
	 * @param listener
	 */
	public void setNegativeButton(CharSequence charSequence, View.OnClickListener listener)
	{
		if (llStatGroup.findViewById(R.id.custom_dialog_btn_ok).getVisibility() == View.VISIBLE)
		{
			llStatGroup.findViewById(R.id.iv_line_bottom_center).setVisibility(View.VISIBLE);
		}

		Button view = (Button) llStatGroup.findViewById(R.id.custom_dialog_btn_cancle);
		view.setText(charSequence);
		view.setVisibility(View.VISIBLE);

		view.setOnClickListener(listener);
	}

	/**
	 * 设置提示文本
	 * 
	 * @param charSequence
	 */
	public void setMsg(CharSequence charSequence)
	{
		if (tvMsg != null && charSequence != null)
		{
			tvMsg.setText(charSequence);
		}
	}

	public void setMsgColor(int color)
	{
		if (tvMsg != null)
		{
			tvMsg.setTextColor(color);
		}
	}

	public void setMsgSize(float size)
	{
		if (tvMsg != null)
		{
			tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	/**
	 * 设置单行Edittext
	 * 
	 * @param text
	 */
	public void setEditText(CharSequence text)
	{
		if (etSingle != null)
		{
			etSingle.setText(text);
			final CharSequence textStr = etSingle.getText();
			if (textStr instanceof Spannable)
			{
				final Spannable spanText = (Spannable) textStr;
				Selection.setSelection(spanText, textStr.length());
			}
		}
	}

	/**
	 * 设置编辑框提示字符
	 * 
	 * @param text
	 */
	public void setEditHintText(CharSequence text)
	{
		if (etSingle != null)
		{
			etSingle.setHint(text);
		}
	}

	/**
	 * Read by the watcher on each change, so it may be set before or after initEditInputType; text
	 * already present is cut only at the next edit.
	 */
	public void setEditMaxLength(int len){
		maxLength = len;
	}
	/**
	 * 设置文本编辑框颜色
	 * 
	 * @param color
	 */
	public void setEditTextColor(int color)
	{
		if (etSingle != null)
		{
			etSingle.setTextColor(color);
		}
	}

	/**
	 * Replaces the input type editDialog set on the edit box.
	 */
	public void setEditInputType(int type)
	{
		if (etSingle != null)
		{
			etSingle.setInputType(type);
		}
	}

	public void setImageFilterColor(int color)
	{
		this.imgFilterColor = color;
	}

	/**
	 * 设置文字变化监听器
	 * 
	 * @param tWatcher
	 */
	public void addEditTextWatcher(TextWatcher tWatcher)
	{
		if (etSingle != null)
		{
			etSingle.addTextChangedListener(tWatcher);
		}
	}

	public void setEditTextSize(int size)
	{
		if (etSingle != null)
		{
			etSingle.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	/**
	 * Returns null when there is no edit box, so callers of a non-edit dialog must check.
	 */
	public String getTypeString()
	{
		if (null != etSingle)
		{
			return etSingle.getText().toString();
		}
		return null;
	}

	// 设置dialog的高度
	public void setDialogRealHeight(int height)
	{
		this.realHeight = height;
	}

	/**
	 * 设置所有的资源颜色，图片，文本等
	 */
	private void prepareShowRes()
	{
		// Title line colour is applied on every show, so setLineColor or setTitleLineColor called
		// later still takes effect at the next show.
		this.setLineColor_();

		// The item views are built here, on every show(), not when the items are set. Showing a
		// strip or grid dialog again rebuilds its rows in llVariableGroup.
		switch (isStripItem)
		{
		case STRIP_DIALOG:
			realWidth = LinearLayout.LayoutParams.MATCH_PARENT;
			llVariableGroup.removeAllViews();
			initStripView();
			break;
		case GRID_DIALOG:
			realWidth = LinearLayout.LayoutParams.MATCH_PARENT;
			llVariableGroup.removeAllViews();
			initIconView();
			break;
		default:
			// Keeps a width a factory already set, e.g. iconDialogSupport's MATCH_PARENT, and
			// defaults only the untouched 0 to WRAP_CONTENT.
			if (realWidth == 0)
			{
				realWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
			}
			this.initWindowView(viewParent);
			break;
		}
	}

	/**
	 * 设置标题横线的颜色
	 */
	private void setLineColor_()
	{
		if (titleLineColor != DEF_NOT_SET)
		{
			llStatGroup.findViewById(R.id.iv_line_title).setBackgroundColor(titleLineColor);
		}
	}

	private void setItemBackground(View v)
	{
		if (this.itemSelector != DEF_NOT_SET)
		{
			v.setBackgroundResource(itemSelector);
		}
	}

	private void setItemTextColor_(TextView tv)
	{
		if (this.textColor != DEF_NOT_SET)
		{
			tv.setTextColor(textColor);
		}
	}

	/**
	 * 添加一个竖向分割线
	 */
	private void addVerticalLine(LinearLayout ll)
	{
		int margin = dip2px(context, 12);
		View view = new View(context);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(dip2px(context, 1), LinearLayout.LayoutParams.MATCH_PARENT);
		lParams.setMargins(0, margin, 0, margin);
		view.setBackgroundColor(lineColor);
		view.setLayoutParams(lParams);
		ll.addView(view);
	}

	/**
	 * The line is 1 raw px tall, not 1 dp, so it stays one pixel on any density.
	 */
	private void addHorizontalLine(LinearLayout ll)
	{
		View view = new View(context);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		view.setBackgroundColor(lineColor);
		view.setLayoutParams(lParams);
		ll.addView(view);
	}

	/**
	 * 初始化dialog视图的尺寸
	 */
	private void initWindowView(View v)
	{
		window.setContentView(v);
		WindowManager.LayoutParams lp = window.getAttributes();
		if(isFullWhith){
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		}else{
			lp.width = realWidth;
		}
		lp.height = realHeight;
		window.setAttributes(lp);
	}

	/**
	 * 为每个item关联点击事件
	 * 
	 * @param v
	 * @param dialog
	 * @param item
	 * @param position
	 */
	private void setItemButtomOnclick(final View v, final CustomSlidDialog dialog, final String item, final int position)
	{
		v.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					listener.onItemClick(dialog, item, position);
				}else if (orderItemOnClickListener != null){
					orderItemOnClickListener.onItemClick(dialog,icons[position], position);
				}
			}
		});
	}

	public void setOnItemClickListener(CustomSlidDialogItemOnClickListener listener)
	{
		this.listener = listener;
	}
	
	public void setOnItemClickListener(CustomSlidDialogOrderItemOnClickListener listener)
	{
		this.orderItemOnClickListener = listener;
	}

	/**
	 * Rounds to the nearest pixel, e.g. 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
	 */
	public static int dip2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Receives the label (null without an items array) and the item index.
	 */
	public interface CustomSlidDialogItemOnClickListener
	{
		public void onItemClick(CustomSlidDialog dialog, String item, int position);
	}
	
	/**
	 * Receives the icon resource id of the clicked item and its index.
	 */
	public interface CustomSlidDialogOrderItemOnClickListener
	{
		public void onItemClick(CustomSlidDialog dialog,int iconRes, int position);
	}

	/******************* factory **********************/
	public static CustomSlidDialog customLayoutDialog(Activity context, View customView)
	{
		// Adds the caller's view now and leaves the mode at 0, so show() keeps it; the height is
		// two 56 dp bars plus 255 dp, e.g. 734 px at density 2.
		CustomSlidDialog cDialog = new CustomSlidDialog(context, R.style.CustomCenterDialogStyle);
		cDialog.window.setGravity(Gravity.NO_GRAVITY);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cDialog.llVariableGroup.addView(customView);
		cDialog.llVariableGroup.setLayoutParams(llParams);
		cDialog.realHeight = dip2px(context, 56) * 2 + dip2px(context, 255);
		return cDialog;
	}

	
	/**
	 * 菜单样式静态工厂方法，背景色和文字颜色使用固定值
	 * 
	 * @param activity
	 * @param items
	 * @param icons
	 * @param bgColor
	 * @param textColor
	 * @return
	 */
	public static CustomSlidDialog iconDialogSupport(Activity activity, String[] items, int[] icons, int bgColor, int textColor)
	{
		// Builds a single row of equal-weight icons now, with fixed colours 0xfeffffff background
		// and 0xfe000000 text, sized from the screen height: e.g. 1920 px gives a 480 px dialog,
		// 320 px items and 80 px top margins.
		CustomSlidDialog cDialog = new CustomSlidDialog(activity);
		int dialogHeight = SystemInfo.getInstance().heightPx / 4;
		int itemHeight = dialogHeight * 2 / 3;
		int topMargin = dialogHeight / 6;
		cDialog.setDialogBackgound(new ColorDrawable(0xfeffffff));
		cDialog.setItemTextColor(0xfe000000);
		cDialog.realHeight = dialogHeight;
		cDialog.realWidth = LinearLayout.LayoutParams.MATCH_PARENT;

		LinearLayout viewItemGroup = new LinearLayout(activity);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dialogHeight);
		lParams.gravity = Gravity.CENTER_VERTICAL;
		viewItemGroup.setLayoutParams(lParams);

		for (int i = 0; i < icons.length; i++)
		{
			LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(0, itemHeight);
			lParams1.weight = 1;
			lParams1.topMargin = topMargin;
			View rlItem = cDialog.inflater.inflate(R.layout.custom_slid_dialog_icon_item, null);
			rlItem.setLayoutParams(lParams1);
			// Drops the inflated item background; itemSelector is still unset on a new dialog, so
			// setItemBackground below adds none.
			rlItem.setBackgroundDrawable(null);
			final int curItem = i;

			TextView tv = (TextView) rlItem.findViewById(R.id.tv_dialog_item);

			if (null != items && null != items[curItem])
			{
				tv.setText(items[curItem]);
			}
			else
			{
				tv.setVisibility(View.GONE);
			}
			cDialog.setItemTextColor_(tv);
			((ImageView) rlItem.findViewById(R.id.iv_dialog_item_icon)).setImageResource(icons[curItem]);
			// 设置点击事件
			cDialog.setItemButtomOnclick(rlItem, cDialog, null != items ? items[curItem] : null, curItem);
			cDialog.setItemBackground(rlItem);
			viewItemGroup.addView(rlItem);
		}
		cDialog.llVariableGroup.addView(viewItemGroup);
		return cDialog;
	}

	public static CustomSlidDialog itemMenuDialogDefult(Activity activity)
	{
		// Preset colours and cancelable behaviour only; items still have to be given through
		// setStripItems or setIconItems before show().
		CustomSlidDialog dialog = new CustomSlidDialog(activity);
		Resources res=activity.getResources();
		int dialogColor = res.getColor(R.color.dialog_text_grayer);

		dialog.setTitleTextColor(dialogColor);
		dialog.setLineColor(dialogColor);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setImageFilterColor(dialogColor);
		dialog.setDialogBackgound(res.getDrawable(R.color.white));
		dialog.setItemTextColor(dialogColor);
		dialog.setCancelable(true);
		return dialog;
	}

	/**
	 * 可以设置文字颜色和背景色， 条条样式静态工厂方法
	 * 
	 * @param activity
	 * @param items
	 * @param bgColor
	 * @param textColor
	 * @return
	 */
	public static CustomSlidDialog stripDialogSupport(Activity activity, String[] items, int bgColor, int textColor)
	{
		// Returns null for a null or empty array, so callers must check the result before show().
		if (items == null || items.length < 1)
		{
			Log.e("CustomSlidDialog", "items is empty");
			return null;
		}
		CustomSlidDialog cDialog = new CustomSlidDialog(activity);
		int itemHeight = MyUtils.dip2px(activity, 56);
		// Height is 56 dp per item, e.g. 4 items at density 3 give 672 px; dividers are added only
		// between rows, so 4 items get 3.
		int dialogHeight = itemHeight * items.length;
		cDialog.setDialogBackgound(new ColorDrawable(bgColor));
		cDialog.realHeight = dialogHeight;
		cDialog.realWidth = LinearLayout.LayoutParams.MATCH_PARENT;
		for (int i = 0; i < items.length; i++)
		{
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
			lParams.gravity = Gravity.CENTER;
			TextView textView = new TextView(activity);
			textView.setText(items[i]);
			textView.setTextColor(textColor);
			textView.setLayoutParams(lParams);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			textView.setGravity(Gravity.CENTER);
			cDialog.setItemButtomOnclick(textView, cDialog, items[i], i);
			AppStyleManager.setListItemClickSelectorStyle(activity, textView);
			cDialog.llVariableGroup.addView(textView);
			if (i != items.length - 1)
			{
				cDialog.addHorizontalLine(cDialog.llVariableGroup);
			}
		}
		return cDialog;
	}

	public CustomSlidDialog setMsgHeight(){
		// Requires a message dialog: tvMsg is used without a null check; returns this for
		// chaining.
		ViewGroup.LayoutParams lParams = tvMsg.getLayoutParams();
		lParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		tvMsg.setLayoutParams(lParams);
        return this;
	}
	
	
	@Override
	public void setContentView(View v) {
		llVariableGroup.removeAllViews();
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.gravity = Gravity.CENTER;
		v.setLayoutParams(lParams);
		llVariableGroup.addView(v);
	}
	

	/**
	 * 提示框样式静态工厂方法
	 * 
	 * @param context
	 * @return
	 */
	public static CustomSlidDialog msgDialog(Activity context)
	{
		// Message text is a 48 dp tall view with 10 dp margins, and the dialog height is three 56
		// dp bars, e.g. 336 px at density 2.
		CustomSlidDialog cDialog = new CustomSlidDialog(context, R.style.CustomCenterDialogStyle);
		cDialog.window.setGravity(Gravity.NO_GRAVITY);
		int margin = CustomSlidDialog.dip2px(context, 10);
		int marginEt = CustomSlidDialog.dip2px(context, 5);
		TextView tv = new TextView(context);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 48));
		lParams.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams.gravity = Gravity.CENTER;
		lParams.setMargins(margin, margin, margin, margin);
		tv.setLayoutParams(lParams);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_defualt));
		tv.setPadding(margin, marginEt, marginEt, marginEt);;

		cDialog.tvMsg = tv;
		cDialog.llVariableGroup.addView(tv);
		cDialog.llVariableGroup.setLayoutParams(llParams);
		cDialog.realHeight = dip2px(context, 56) * 3;
		return cDialog;
	}

	public static CustomSlidDialog viewDialog(Activity activity, View parent, int height)
	{
		// Clears both group backgrounds and hides the bottom divider so only the caller's view
		// shows; height is the caller's px value.
		CustomSlidDialog cDialog = new CustomSlidDialog(activity, R.style.CustomCenterDialogStyle);
		(cDialog.window).setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams.gravity = Gravity.CENTER;
		cDialog.llVariableGroup.setBackgroundDrawable(null);
		cDialog.llStatGroup.setBackgroundDrawable(null);
		cDialog.llStatGroup.findViewById(R.id.iv_line_bottom).setVisibility(View.GONE);
		cDialog.llVariableGroup.addView(parent);
		cDialog.llVariableGroup.setLayoutParams(llParams);
		cDialog.realHeight = height;
		return cDialog;
	}

	public static CustomSlidDialog msgDefualtDialog(Activity context)
	{
		CustomSlidDialog cDialog = msgDialog(context);
		final Resources res = context.getResources();
		final int txt_color = res.getColor(R.color.dialog_text_gray);
		// The size is read in px and converted to sp for setTitleSize; the second argument is the
		// constant TypedValue.COMPLEX_UNIT_SP, which equals 2, so the title line becomes 2 px
		// tall.
		final float titleSize = res.getDimensionPixelSize(R.dimen.text_size_big);
		// Assigned directly, so item labels get this colour when built, without going through
		// setItemTextColor.
		cDialog.textColor = txt_color;

		cDialog.setButtonTextColor(txt_color);
		cDialog.setTitleTextColor(txt_color);
		cDialog.setLineColor(txt_color);

		cDialog.setCancelable(true);
		cDialog.setTitleSize(ScreenUtil.px2sp(context, titleSize), TypedValue.COMPLEX_UNIT_SP);

		// 设置对话框背景
		cDialog.setDialogBackgound(res.getDrawable(R.color.white));
		return cDialog;
	}

	public static CustomSlidDialog msgQuitDialog(final Activity context)
	{
		final Resources res = context.getResources();
		final CustomSlidDialog dialog = CustomSlidDialog.msgDefualtDialog(context);
		dialog.setMsg(res.getString(R.string.v3_logout_remind));
		dialog.setTitle(context.getString(R.string.kind_remind));
		dialog.setPositiveButton(res.getString(R.string.sys_dev_exit_ok), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// User info is saved before the exit call, then the dialog is dismissed.
				UserManager.sharedUserManager().saveAllUserInfo(context);
				ActivityManagement.getInstance().AppExit(context, false);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(res.getString(R.string.common_cancle), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		return dialog;
	}

	public static CustomSlidDialog msgDevRebootDialog(final Activity context, final int handle, String title)
	{
		final Resources res = context.getResources();
		final CustomSlidDialog dialog = CustomSlidDialog.msgDefualtDialog(context);
		dialog.setMsg(res.getString(R.string.slave_reboot_sure));
		dialog.setTitle(title);

		dialog.setPositiveButton(res.getString(R.string.slave_reboot_reboot), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// A result of 0 shows a success toast; any other code goes to CLib.showRSErro, and
				// the dialog closes in both cases.
				int ret = CLib.ClSlaveReboot(handle);
				if (ret == 0)
					AlertToast.showAlert(context, res.getString(R.string.sys_dev_reroot_ok));
				else
					CLib.showRSErro(context, ret);
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(res.getString(R.string.slave_reboot_cancel), new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});
		return dialog;
	}

	public void setEditStyle()
	{
		int dialogColor = context.getResources().getColor(R.color.dialog_text_gray);
		setTitleTextColor(dialogColor);
		setButtonTextColor(dialogColor);
		setEditTextColor(dialogColor);
		setEditBg(context.getResources().getDrawable(R.drawable.edittext_bg_gray_line));
		// Each call adds another newline/length watcher, so calling setEditStyle twice installs
		// two.
		this.initEditInputType();
		setCancelable(true);
		setLineColor(dialogColor);
		final float titleSize = context.getResources().getDimensionPixelSize(R.dimen.text_size_big);
		setTitleSize(ScreenUtil.px2sp(context, titleSize), TypedValue.COMPLEX_UNIT_SP);

		setDialogBackgound(context.getResources().getDrawable(R.color.white));
	}

	public static CustomSlidDialog editDialog(Activity context)
	{
		CustomSlidDialog cDialog = new CustomSlidDialog(context, R.style.CustomCenterDialogStyle);
		(cDialog.window).setGravity(Gravity.NO_GRAVITY);
		int margin = CustomSlidDialog.dip2px(context, 10);
		int marginEt = CustomSlidDialog.dip2px(context, 5);
		EditText et = new EditText(context);
		AppStyleManager.setEditTextStyle(context, et);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 48));
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lParams.setMargins(margin, margin, margin, margin);
		et.setLayoutParams(lParams);
		et.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.font_defualt));
		et.setSingleLine(true);
		et.setPadding(margin, marginEt, marginEt, marginEt);
		// Combines the text class with the visible-password variation, replacing any type set by
		// AppStyleManager.setEditTextStyle.
		et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		// The title line is hidden here, but setTitle shows it again when given a non-null title.
		cDialog.llStatGroup.findViewById(R.id.iv_line_title).setVisibility(View.GONE);
		cDialog.etSingle = et;
		cDialog.llVariableGroup.addView(et);
		cDialog.llVariableGroup.setLayoutParams(llParams);
		// Height is three 56 dp bars, e.g. 504 px at density 3.
		cDialog.realHeight = dip2px(context, 56) * 3;
		return cDialog;
	}

	/**
	 * Adds a watcher only when an edit box exists; text already in the box is not checked until
	 * the next change.
	 */
	public void initEditInputType()
	{
		if (null != etSingle)
		{
			etSingle.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{
				}
				// 监听字符串的改变然后进行判断，如果包含“\n”就把它去掉

				@Override
				public void afterTextChanged(Editable s)
				{
					// Scans from the end and removes only the last newline; editing inside
					// afterTextChanged calls the watcher again, so further newlines go one per
					// call.
					for (int i = s.length(); i > 0; i--)
					{
						if (s.subSequence(i - 1, i).toString().equals("\n"))
						{
							s.replace(i - 1, i, "");
							hideSoftware(context);
							break;
						}
					}
					// Keeps the first maxLength characters, e.g. 40 pasted characters with the
					// default 32 leave 32; clear and append each call the watcher again, which
					// then finds nothing to cut.
					if (maxLength > 0 && s.length() > maxLength){
						CharSequence cs = s.subSequence(0, maxLength);
						s.clear();
						s.append(cs);
					}
				}
			});
		}
	}
	
	// 产生一个滚轮视图，并将其加入对话框
    public static class WheelViewDialogAttach{
    	/**
    	 * With a non-null parent, inflate attaches the layout to it and returns parent itself, so
    	 * this field is parent; with null it is the layout's own root.
    	 */
    	private View rootView;
    	public RelativeLayout containerView;
    	public RelativeLayout containerView2;
    	public WheelView wheel1;
    	public WheelView wheel2;
    	public WheelView wheel3;
    	public WheelView wheel4;
    	public TextView  centerView;
    	public TextView  centerView2;
    	/**
    	 * Stays 0 until initWheelVisibleItems runs, and wheelDialog reads it, so that call must
    	 * come first.
    	 */
    	public int wheelGroupHeight;
    	
    	public WheelViewDialogAttach(Context context,ViewGroup parent){

    		LayoutInflater inflater = LayoutInflater.from(context);
    		 
    		rootView = inflater.inflate(R.layout.dialog_wheel_style, parent);
    		containerView = (RelativeLayout) rootView.findViewById(R.id.rl_wheel_container);
    		containerView2 = (RelativeLayout) rootView.findViewById(R.id.rl_wheel_container_2);
    		wheel1 = (WheelView) rootView.findViewById(R.id.dialog_wheel1);
    		wheel2 = (WheelView) rootView.findViewById(R.id.dialog_wheel2);
    		wheel3 = (WheelView) rootView.findViewById(R.id.dialog_wheel3);
    		wheel4 = (WheelView) rootView.findViewById(R.id.dialog_wheel4);
    		centerView = (TextView) rootView.findViewById(R.id.dialog_center_txt);
    		centerView2 = (TextView) rootView.findViewById(R.id.dialog_center_txt_2);
    	}
    	
    	/**
    	 * Five visible items selects one pair of dimension resources and any other count the other
    	 * pair; containers and all four wheels get the chosen heights.
    	 */
    	public void initWheelVisibleItems(int visibleItem){
    		int wheelHeight = 0;
    		if(visibleItem == 5){
    			wheelGroupHeight = wheel1.getResources().getDimensionPixelSize(R.dimen.wheel_dialog_container_height);
    			wheelHeight = wheel1.getResources().getDimensionPixelSize(R.dimen.wheel_dialog_height);
    		}else{
    			wheelGroupHeight = wheel1.getResources().getDimensionPixelSize(R.dimen.wheel_dialog_container_thr_height);
    			wheelHeight = wheel1.getResources().getDimensionPixelSize(R.dimen.wheel_dialog_thr_height);
    		}

    		ViewGroup.LayoutParams lp = containerView.getLayoutParams();
    		lp.height = wheelGroupHeight;
    		containerView.setLayoutParams(lp);

    		lp = wheel1.getLayoutParams();
    		lp.height = wheelHeight;
    		wheel1.setLayoutParams(lp);

    		lp = wheel2.getLayoutParams();
    		lp.height = wheelHeight;
    		wheel2.setLayoutParams(lp);

    		// Text size and item height are both the wheel height over twice the visible count,
    		// e.g. 300 px with 5 items gives 30 px.
    		int size = wheelHeight/(visibleItem * 2);
    		wheel1.setVisibleItems(visibleItem);
    		wheel1.setTextSize(size);
    		wheel1.setItemHeight(size);
    		wheel1.SetTimerWheel(-1);
    		wheel1.setNeedAdjust(true);
    		
    		wheel2.setVisibleItems(visibleItem);
    		wheel2.setTextSize(size);
    		wheel2.setItemHeight(size);
    		wheel2.setNeedAdjust(true);
    		wheel2.SetTimerWheel(-1);
    		
    		// Posted so it runs after the current message, and only for a wheel that has an
    		// adapter by then.
    		wheel1.post(new Runnable() {
				
				@Override
				public void run() {
					if(wheel1.getAdapter() != null){
						wheel1.scroll(0, 500);
					}
				}
			});
    		
    		
    		wheel2.post(new Runnable() {
				
				@Override
				public void run() {
					if(wheel2.getAdapter() != null){
						wheel2.scroll(0, 500);
					}
					
				}
			});

    		
    		lp = containerView2.getLayoutParams();
    		lp.height = wheelGroupHeight;
    		containerView2.setLayoutParams(lp);

    		lp = wheel3.getLayoutParams();
    		lp.height = wheelHeight;
    		wheel3.setLayoutParams(lp);

    		lp = wheel4.getLayoutParams();
    		lp.height = wheelHeight;
    		wheel4.setLayoutParams(lp);
    		
    		
    		wheel3.setVisibleItems(visibleItem);
    		wheel3.setTextSize(size);
    		wheel3.setItemHeight(size);
    		wheel3.SetTimerWheel(-1);
    		wheel3.setNeedAdjust(true);
    		
    		wheel4.setVisibleItems(visibleItem);
    		wheel4.setTextSize(size);
    		wheel4.setItemHeight(size);
    		wheel4.setNeedAdjust(true);
    		wheel4.SetTimerWheel(-1);
    		
    		wheel3.post(new Runnable() {
				
				@Override
				public void run() {
					if(wheel3.getAdapter() != null){
						wheel3.scroll(0, 500);
					}
				}
			});
    		
    		
    		wheel4.post(new Runnable() {
				
				@Override
				public void run() {
					if(wheel4.getAdapter() != null){
						wheel4.scroll(0, 500);
					}
					
				}
			});
    		
    	}
    }
    
    /**
     * Sets the wheel root to wheelGroupHeight and the window to two 56 dp bars plus that height,
     * e.g. 112 + 300 = 412 px at density 1 with a 300 px group.
     */
    public static CustomSlidDialog wheelDialog(BaseActivity context,WheelViewDialogAttach wheelDialogAttach)
    {
    	CustomSlidDialog cDialog = new CustomSlidDialog(context, R.style.CustomCenterDialogStyle);
		(cDialog.window).setGravity(Gravity.NO_GRAVITY);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, wheelDialogAttach.wheelGroupHeight);
		wheelDialogAttach.rootView.setLayoutParams(lParams);
		
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		llParams.gravity = Gravity.CENTER;
        cDialog.llVariableGroup.addView(wheelDialogAttach.rootView);
        cDialog.llVariableGroup.setLayoutParams(llParams);
		cDialog.realHeight = dip2px(context, 56) * 2 + wheelDialogAttach.wheelGroupHeight;
		return cDialog;
    }
    /**
	 * 隐藏软件盘
	 * 
	 * @param context
	 */
	private void hideSoftware(Context context)
	{
		// Hides the keyboard from the focused view's window; without a focused view or token
		// nothing happens.
		InputMethodManager immManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
		{
			if (null != immManager)
			{
				immManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Applies gravity and a layout at once, but initWindowView on show resets width and height;
	 * the Boolean is unboxed, so null throws NullPointerException.
	 */
	public void setDialogGravity(int gravity, Boolean isFullWhith){
		this.window.setGravity(gravity);
		this.window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.isFullWhith = isFullWhith;
	}

}
