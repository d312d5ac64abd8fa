/*
 * Builds a button from a RelativeLayout whose children are an ImageView, a TextView, or both
 * around a 1x1 anchor view, rebuilt from scratch for each layout style. Its background is a
 * StateListDrawable that shows a fill color normally and a highlight color while pressed. Each
 * constructor loads default colors from resources and then runs initViews, which lays out the
 * starting style before building the background. Color setters rebuild the background at once,
 * while setStrok only stores its values until the next rebuild. Setters that reach imageView or
 * textView need a style that created that child.
 */
package com.ixnezo.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmevo.airplug.R;

/**
 * 抽象的按钮类，设置文字或者图片
 * 
 */

public class BaseButton extends RelativeLayout
{
	/** 只显示文本 */
	public final static int TEXT_ONLY = 1;
	/** 只显示图片 */
	public final static int IMG_ONLY = 2;
	/** 图片左文字右 */
	public final static int IMG_LEFT_TEXT_RIGHT = 3;
	/** 图片上 文字下 */
	public final static int IMG_TOP_TEXT_BOTTOM = 4;
	/** 按钮风格的最大值 */
	public final static int ITEM_STYLE_MAX = 5;
	/** 默认风格 */
	public static final int ITEM_STYLE_DEF = 1;
	/* 背景形状 */
	/** 矩形 */
	public static final int SHAPE_RECT = 1;
	/** 圆角矩形 */
	public static final int SHAPE_RECT_CORNER = 2;
	/** 椭圆 */
	public static final int SHAPE_OVAL = 3;
	/** 最大形状 */
	public static final int SHAPE_MAX = 4;
	/** 默认形状 */
	public static final int SHAPE_DEF = 1;
	/**
	 * Ids 1 to 3 let RelativeLayout rules such as ABOVE, BELOW, LEFT_OF and RIGHT_OF refer to the
	 * anchor view; they only need to be distinct within this layout.
	 */
	private static final int ID_IMAGE = 0X1;
	private static final int ID_TEXT = 0X2;
	/** 中间参考View的id */
	private static final int ID_CENTER = 0X3;
	/** 图片 */
	private ImageView imageView;
	/** 文本 */
	private TextView textView;
	/** 按钮风格 */
	private int itemStyle = ITEM_STYLE_DEF;
	/** 背景的形状 */
	private int shape = SHAPE_DEF;
	/** 背景填充颜色 */
	private int filtColor;
	/** 选中的高亮颜色 */
	private int highlightColor;
	/** 背景Drawable */
	private GradientDrawable bgDrawable;
	/** 白色 */
	private int colorWhite;
	/** 边框颜色 */
	private int strokColor;
	/** 边框大小 */
	private int strokSize;
	/** 是否需要修正图片和文字的位置，如果是可以在onDraw中修正 */
	private boolean adjustPos;
	/**
	 * Passed to GradientDrawable.setCornerRadius, so the radius is 10 raw pixels whatever the
	 * screen density.
	 */
	private final static float CORNER_RADIUS = 10;

	/** 图片间距 */
	private static final int IMAGE_PADDING = 5;

	/**
	 * Sets white for later text and icon tint, the main_color resource for both fill and stroke
	 * (stroke width 0), and its light variant as highlight. itemStyle starts as ITEM_STYLE_DEF,
	 * which equals TEXT_ONLY, so the button first holds only a centered TextView.
	 */
	public BaseButton(Context context)
	{
		super(context);
		colorWhite = getResources().getColor(android.R.color.white);
		strokColor = filtColor = getResources().getColor(R.color.main_color);
		strokSize = 0;
		adjustPos = false;
		highlightColor = getResources().getColor(R.color.main_color_light);
		initViews(context);
	}
	
	/**
	 * Uses the same defaults as the single-argument constructor; the attribute set reaches only
	 * the superclass, and no custom attributes are read here.
	 */
	public BaseButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		colorWhite = getResources().getColor(android.R.color.white);
		strokColor = filtColor = getResources().getColor(R.color.main_color);
		strokSize = 0;
		adjustPos = false;
		highlightColor = getResources().getColor(R.color.main_color_light);
		initViews(context);
	}
	
	/**
	 * Uses the same defaults again; defStyle goes only to RelativeLayout.
	 */
	public BaseButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		colorWhite = getResources().getColor(android.R.color.white);
		strokColor = filtColor = getResources().getColor(R.color.main_color);
		strokSize = 0;
		adjustPos = false;
		highlightColor = getResources().getColor(R.color.main_color_light);
		initViews(context);
	}

	/**
	 * 设置按钮文字
	 * 
	 * @param text
	 *            文本
	 */
	public void setText(String text)
	{
		textView.setText(text);
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param color
	 *            颜色值
	 */
	public void setTextColor(int color)
	{
		// A later setColor or setColors forces the text back to white, so set a custom text color
		// after those calls.
		textView.setTextColor(color);
	}
	
	/**
	 * 设置按钮文字边距
	 * 
	 * @param left
	 *            左边距
	 * @param top
	 *            上边距
	 * @param right
	 *            右边距
	 * @param bottom
	 *            下边距
	 */
	public void setTextPadding(int left, int top, int right, int bottom)
	{
		textView.setPadding(left, top, right, bottom);
	}
	
	/**
	 * 设置文本的最大行数
	 * 
	 * @param maxLine
	 *            最大行数
	 */
	public void setTextMaxLine(int maxLine)
	{
		// Clears the single-line mode set by initText, which would otherwise keep the text on one
		// line whatever maxLine is.
		textView.setSingleLine(false);
		textView.setMaxLines(maxLine);
	}

	/**
	 * 设置图片滤镜颜色
	 * 
	 * @param color
	 *            颜色参数，RGB格式
	 */
	public void setImgFiltColor(int color)
	{
		// The int overload tints with PorterDuff SRC_ATOP, so every visible pixel takes this
		// color; setColor and setColors reset the tint to white.
		imageView.setColorFilter(color);
	}

	/**
	 * 设置图片资源id
	 * 
	 * @param rid
	 *            图片资源rid R.drawable.XX或者R.mipmap.XX
	 */
	public void setImageRid(int rid)
	{
		imageView.setImageResource(rid);
	}

	/**
	 * 设置图片Drawable
	 * 
	 * @param d
	 *            图片Drawable
	 */
	public void setImageDrawable(Drawable d)
	{
		imageView.setImageDrawable(d);
	}

	/**
	 * 设置背景填充颜色
	 * 
	 * @param bgColor
	 *            背景颜色
	 * @param highlightColor
	 *            高亮颜色
	 */
	public void setColors(int bgColor, int highlightColor)
	{
		// setFilterColorEffect rebuilds both state drawables, so the new fill and highlight take
		// effect together.
		filtColor = bgColor;
		this.highlightColor = highlightColor;
		setFilterColorEffect();
	}
	
	/**
	 * 设置背景填充颜色
	 * 
	 * @param bgColor
	 *            背景颜色
	 */
	public void setColor(int bgColor)
	{
		filtColor = bgColor;
		setFilterColorEffect();
	}

	/**
	 * 设置按钮高亮颜色
	 * 
	 * @param color
	 *            高亮颜色
	 */
	public void setHighlightColor(int color)
	{
		highlightColor = color;
		setHighlightColorEffect();
	}

	/**
	 * 设置边框大小和颜色
	 * 
	 * @param color
	 *            边框颜色
	 * @param size
	 *            边框大小
	 */
	public void setStrok(int color, int size)
	{
		// Only stored: the stroke appears after the next setColor, setColors, setHighlightColor or
		// setShape call, each of which rebuilds the background.
		strokColor = color;
		strokSize = size;
	}

	/**
	 * 设置文字大小
	 * 
	 * @param pixSize
	 *            文字大小，像素
	 */
	public void setTextSize(float pixSize)
	{
		// The value is applied as raw pixels, the same unit getTextSize returns, so the two
		// round-trip on every display.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pixSize);
	}

	/**
	 * 设置按钮形状，必须在所有颜色属性设置完毕以后再调用
	 * 
	 * @param shape
	 *            形状参数
	 */
	public void setShape(int shape)
	{
		// The shape is read when the state drawables are built, so this call also picks up any
		// colors and stroke set before it.
		this.shape = shape;
		setStateEffect();
	}

	/**
	 * 获取文字大小
	 * 
	 * @return 文字大小
	 */
	public float getTextSize()
	{
		return textView.getTextSize();
	}

	/**
	 * 设置按钮风格，图文混排方向
	 * 
	 * @param style
	 *            风格参数
	 */
	public void setStyle(int style)
	{
		itemStyle = style;
		// Cleared so the next draw measures the new children and adjusts the text padding again.
		adjustPos = false;
		doSetStyle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Runs once per style change, after a draw, because child heights are only known after
		// layout. Example: a 60 px image and a 30 px text give 60/2 - 30/2 = 15 px of top padding
		// on the text; a text taller than the image gives a negative value. setPadding then
		// requests a new layout.
		if(itemStyle == IMG_TOP_TEXT_BOTTOM && !adjustPos) {
		    adjustPos = true;
            int curPadding = imageView.getHeight() / 2 - textView.getHeight() / 2;// 文字顶部留出图片与文字高度差的一半
            if (textView != null)
                textView.setPadding(0, curPadding, 0, 0);
		}
	}

	/**
	 * Fills a single cached drawable with the fill color, with no stroke and no pressed state;
	 * once it exists, later shape changes don't reach it. SDK 16 (Jelly Bean) and above use
	 * setBackground, older releases setBackgroundDrawable.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setAppearance()
	{
		if (bgDrawable == null)
		{
			bgDrawable = getBgDrawable();
		}
		bgDrawable.setColor(filtColor);
		if (Build.VERSION.SDK_INT > 15)
			setBackground(bgDrawable);
		else
			setBackgroundDrawable(bgDrawable);
	}

	/**
	 * Returns a fresh drawable on each call, so the two states never share one mutable object. A
	 * shape outside 1..3, such as SHAPE_MAX, keeps GradientDrawable's default rectangle with
	 * square corners.
	 */
	private GradientDrawable getBgDrawable()
	{
		GradientDrawable bgColor = new GradientDrawable();
		switch (shape)
		{
		case SHAPE_RECT:// 直角
			bgColor.setShape(GradientDrawable.RECTANGLE);
			break;
		case SHAPE_OVAL:// 椭圆
			bgColor.setShape(GradientDrawable.OVAL);
			break;
		case SHAPE_RECT_CORNER:// 圆角矩形
			bgColor.setShape(GradientDrawable.RECTANGLE);
			bgColor.setCornerRadius(CORNER_RADIUS);
			break;

		}
		return bgColor;
	}

	/**
	 * 根据颜色参数设置按钮普通和按下状态的背景
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setStateEffect()
	{
		// Built anew on every call, so the colors, stroke and shape are captured at call time and
		// nothing changes until the next call.
		StateListDrawable bg = new StateListDrawable();// 根据状态设置背景drawable
		// The first set matches any unpressed view, enabled or not, and the second matches any
		// pressed view.
		int[] pressed = new int[] { -android.R.attr.state_pressed };
		int[] selected = new int[] { android.R.attr.state_pressed };

		// The array named pressed holds the negated state, so this drawable is the normal look:
		// the fill color with the shared stroke.
		GradientDrawable pressedColor = getBgDrawable();
		pressedColor.setStroke(strokSize, strokColor);
		pressedColor.setColor(filtColor);
		bg.addState(pressed, pressedColor);

		// The pressed look uses the same shape and stroke with the highlight color.
		GradientDrawable selectedColor = getBgDrawable();
		selectedColor.setStroke(strokSize, strokColor);
		selectedColor.setColor(highlightColor);
		bg.addState(selected, selectedColor);

		if (Build.VERSION.SDK_INT > 15)
			setBackground(bg);
		else
			setBackgroundDrawable(bg);
	}

	/**
	 * 初始化按钮
	 */
	private void initViews(Context context)
	{
		// Children come first, then the background, which does not depend on them.
		doSetStyle();
		setStateEffect();
	}

	private void doSetStyle()
	{
		// Drops the old children so each style starts from an empty layout; a style outside 1..4,
		// such as ITEM_STYLE_MAX, leaves the button with no children at all.
		cleanViews();
		switch (itemStyle)
		{
		case TEXT_ONLY:
			setLayoutTextOnly();
			break;
		case IMG_ONLY:
			setLayoutImgOnly();
			break;
		case IMG_LEFT_TEXT_RIGHT:
			setLayoutImgLeftTextRight();
			break;
		case IMG_TOP_TEXT_BOTTOM:
			setLayoutImgTopTextBottom();
			break;
		}
	}

	/**
	 * 清楚所有的图像和文字，以便重新设置风格
	 */
	private void cleanViews()
	{
		// Nulling the fields makes setFilterColorEffect skip children that the current style
		// didn't create.
		removeAllViews();
		textView = null;
		imageView = null;
	}

	/**
	 * 创建图片View
	 * 
	 */
	private void initImg()
	{
		imageView = new ImageView(getContext());
		imageView.setId(ID_IMAGE);
		// CENTER_INSIDE scales the image down only when it is larger than its box and keeps its
		// aspect ratio; the 5 px padding is in raw pixels.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setPadding(IMAGE_PADDING, IMAGE_PADDING, IMAGE_PADDING, IMAGE_PADDING);
	}
	/**
	 * 创建文本View
	 * 
	 */
	private void initText()
	{
		textView = new TextView(getContext());
		textView.setId(ID_TEXT);
		// A single line with an end ellipsis keeps long labels from growing the button.
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
	}
	/**
	 * 设置只有图片的风格
	 */
	private void setLayoutImgOnly()
	{
		initImg();
		// The image fills the whole button, so CENTER_INSIDE decides where the picture sits inside
		// it.
		LayoutParams imgLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imgLayoutParams.addRule(CENTER_IN_PARENT);
		addView(imageView, imgLayoutParams);
	}
	/**
	 * 设置只有文字的风格
	 */
	private void setLayoutTextOnly()
	{
		initText();
		LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(CENTER_IN_PARENT);
		textView.setGravity(Gravity.CENTER);
		addView(textView, textLayoutParams);
	}
	/**
	 * 设置图片和文字竖向
	 */
	private void setLayoutImgTopTextBottom()
	{
		initText();
		initImg();
		// A 1x1 view pinned at the center lets the image sit just above the middle line and the
		// text just below it, so the pair straddles the button's center.
		View centerView = new View(getContext());// 居中参考view
		centerView.setId(ID_CENTER);
		LayoutParams centerLayoutParams = new LayoutParams(1, 1);
		centerLayoutParams.addRule(CENTER_IN_PARENT);
		addView(centerView, centerLayoutParams);

		LayoutParams imgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgLayoutParams.addRule(ABOVE, centerView.getId());
		imgLayoutParams.addRule(CENTER_HORIZONTAL);
		addView(imageView, imgLayoutParams);

		LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(BELOW, centerView.getId());
		textLayoutParams.addRule(CENTER_HORIZONTAL);
		addView(textView, textLayoutParams);
	}
	/**
	 * 设置图片和文字横向
	 */
	private void setLayoutImgLeftTextRight()
	{
		initText();
		initImg();

		// Uses the same anchor horizontally: the image ends at the center's left and the text
		// starts at its right.
		View centerView = new View(getContext());// 居中参考view
		centerView.setId(ID_CENTER);
		LayoutParams centerLayoutParams = new LayoutParams(1, 1);
		centerLayoutParams.addRule(CENTER_IN_PARENT);
		addView(centerView, centerLayoutParams);

		LayoutParams imgLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		imgLayoutParams.addRule(LEFT_OF, centerView.getId());
		imgLayoutParams.addRule(CENTER_VERTICAL);
		addView(imageView, imgLayoutParams);

		LayoutParams textLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayoutParams.addRule(RIGHT_OF, centerView.getId());
		textLayoutParams.addRule(CENTER_VERTICAL);
		addView(textView, textLayoutParams);
	}

	/**
	 * 设置图片过滤器颜色
	 */
	private void setFilterColorEffect()
	{
		// Forces white onto the text and the image tint, overriding earlier setTextColor or
		// setImgFiltColor calls, then rebuilds the background with the new fill.
		if (textView != null)
			textView.setTextColor(colorWhite);
		if (imageView != null)
			imageView.setColorFilter(colorWhite);
		setStateEffect();
	}
	/**
	 * 设置按钮 的高亮颜色
	 */
	private void setHighlightColorEffect()
	{
		setStateEffect();
	}

}
