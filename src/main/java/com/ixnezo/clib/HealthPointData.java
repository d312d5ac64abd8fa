/*
 * Holds everything one chart needs. The constructor sets the title, the axis names and two stroke
 * paints, while points, the range and grap are filled afterwards.
 */
package com.ixnezo.clib;

import android.graphics.Color;
import android.graphics.Paint;

import com.ixnezo.utils.Coordinates;

import java.util.ArrayList;

/**
 * One health chart: its points (points_another holds a second line, the low blood pressure),
 * the paints of both lines, the y axis range and the axis names.
 */
public class HealthPointData {
	public int hdt;//测量类型
	public String char_name;//图表名称
	public String XYname[];//x轴名称，x轴单位，y轴名称，y轴单位
	public ArrayList<Coordinates.pointData> points;
	public ArrayList<Coordinates.pointData> points_another;
	public Paint paints[];
	public int min;
	public int max;
	public float grap;//y轴刻度

	public HealthPointData(int hdt, String char_name, String XYname[]){
		this.hdt = hdt;
		this.char_name = char_name;
		this.XYname = XYname;
		// Two paints, orange then blue, one per line; newPaint makes both antialiased with a 3 px
		// stroke.
		paints = new Paint[]{newPaint(Color.rgb(0xff, 0x80, 0x00)), newPaint(Color.rgb(0x00, 0x99, 0xcc))};
	}

	private static Paint newPaint(int color){
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(color);
		p.setStrokeWidth(3);
		return p;
	}
}
