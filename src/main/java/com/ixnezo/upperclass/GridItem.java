/*
 * A grid cell with an id, a drawable resource id and a picture name.
 */
package com.ixnezo.upperclass;

/**
 * One cell of a grid: its id, picture and name.
 */
public class GridItem {
	public int id;
	public int img_res;
	public String img_name;
}
