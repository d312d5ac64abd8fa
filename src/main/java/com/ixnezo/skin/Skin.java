/*
 * Pairs a skin's name with its path as two public fields.
 */
package com.ixnezo.skin;

public class Skin {

	public String Name;
	public String Path;
	public Skin(String Name,String Path){
		this.Name = Name;
		this.Path = Path;
	}
}
