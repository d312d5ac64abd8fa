/*
 * A WunengDev that adds nothing of its own beyond passing on its constructor arguments.
 */
package com.ixnezo.devtype;

import java.util.ArrayList;

public class FoxconnPlugDev extends  WunengDev {
	public FoxconnPlugDev(int[] devType, int[][] devExtType, ArrayList<String> snId) {
		super(devType, devExtType, snId);
	}
}
