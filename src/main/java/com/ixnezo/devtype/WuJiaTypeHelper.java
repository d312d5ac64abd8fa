/*
 * Registers the device families, each a WuDev subclass built with a subtype table and an optional
 * per-subtype extension-type table. Each is appended to the inherited wuDevs list in a fixed
 * order. Several families share a subtype and differ only by extension type, such as subtype 30
 * split across ext 1, 34, 35, 36 and 37, so the extension tables are what tell them apart.
 */
package com.ixnezo.devtype;

public class WuJiaTypeHelper extends DevTypeHelper{

	public WuJiaTypeHelper() {
 		super();
		
		WuDev wk;
		WuDev wn;
		
		// The two locals are reused for every registration. Each entry gets freshly allocated
		// arrays, so later reassignments do not change devices already built.
		int[] subtypes;
 		int[][] ext_types;
/***************************雾控类型begin****************************/		
		//WUKONG_SUBTYPE	
		//扩展类型需要添加新的设备时可基于模式占位索引标号继续添加
		subtypes = new int[]{16};
		ext_types = new int[][]{{1, 2, 3, 4, 5, 6, 49, 50}};
		wk = new WukongDev(subtypes, ext_types, null);
		wuDevs.add(wk);
		
		//WUKONG_BS_SUBTYPE
		subtypes = new int[]{16};
		// Ext 2 of subtype 16 also appears in the WukongDev table just above.
		ext_types = new int[][]{{2}};
		wk = new WukongBSDev(subtypes, ext_types, null);
		wuDevs.add(wk);
		
		//WUKONG_ENH_SUBTYPE
		subtypes = new int[]{16};
		ext_types = new int[][]{{7}};
		wk = new WukongENHDev(subtypes, ext_types, null);
		wuDevs.add(wk);
	
		//WUKONG_RC_SUBTYPE
		subtypes = new int[]{152};
		ext_types = new int[][]{{1}};
		wk = new WuKongRcPanelDev(subtypes, ext_types, null);
		wuDevs.add(wk);
		
/*************************物能类型**********************************/		
		//WUNENG_SUBTYPE
		/**
		 * when if add difference subtypes for wuneng
		 * add each subtype like this 
		 * subtypes = new int[]{WUNENG_SUBTYPE, WUNENG_PWR_SUBTYPE};
		 */
		subtypes = new int[]{21, 22};
		// Each ext row belongs to the subtype at the same index, so {0,1} applies to 21 and to 22
		// separately.
		ext_types = new int[][]{{0,1}, {0,1}};
		wn = new WunengDev(subtypes, ext_types, null);
		wuDevs.add(wn);
		
		/**
		 * FC699-USB总闸
		 */
		subtypes = new int[]{21, 22};
		ext_types = new int[][]{{2}, {2}};
		wn = new WunengUsbDev(subtypes, ext_types, null);
		wuDevs.add(wn);
		
		/**
		 * FC699-国际版
		 */
		subtypes = new int[]{21, 22};
		ext_types = new int[][]{{3, 7, 8}, {3, 7, 8}};
		wn = new JnbInternationalDev(subtypes, ext_types, null);
		wuDevs.add(wn);
		
		/**
		 * FC699-滴灌
		 */
		subtypes = new int[]{21, 22};
		ext_types = new int[][]{{4}, {4}};
		wn = new JnbDripDev(subtypes, ext_types, null);
		wuDevs.add(wn);
	
		subtypes = new int[]{21, 22};
		ext_types = new int[][]{{5}, {5}};
		wn = new FoxconnPlugDev(subtypes, ext_types, null);
		wuDevs.add(wn);
		
		subtypes = new int[]{24};
		// No ext table is passed, so base isMyDev accepts any extension type for subtype 24; the
		// lighting, heat-pump and camera entries below are built the same way.
		wn = new TMCJnbDev(subtypes, null);
		wuDevs.add(wn);
		
		/**
		 * 照明设备
		 */
		subtypes = new int[]{26};
		wn = new LedeLightDev(subtypes,null);
		wuDevs.add(wn);

		// Heat pump water heater (Slave.IJ_HTC_HP), any extension type.
		subtypes = new int[]{28};
		wn = new HtchpDev(subtypes, null);
		wuDevs.add(wn);


		/************************* other device *****************************/
		subtypes = new int[] {0x03, 55};
		// With two subtypes, getMainType reports 3 for this family.
		CameraDev camera = new CameraDev(subtypes, null);
		wuDevs.add(camera);


		subtypes = new int[]{84};
		ext_types = new int[][]{{1}};
		WuKongForCar wk4car = new WuKongForCar(subtypes, ext_types, null);
		wuDevs.add(wk4car);

		subtypes = new int[]{30};
		ext_types = new int[][]{{1}};
		RFGWDev mlx_gw_dev=new RFGWDev(subtypes, ext_types, null);
		wuDevs.add(mlx_gw_dev);

		subtypes = new int[]{30};
		ext_types = new int[][]{{34}};
		RF433Dev mlx_light_dev=new RFLightDev(subtypes, ext_types, null);
		wuDevs.add(mlx_light_dev);

		subtypes = new int[]{30};
		ext_types = new int[][]{{35}};
		RF433Dev mlx_elock_dev=new RFDoorLockDev(subtypes, ext_types, null);
		wuDevs.add(mlx_elock_dev);

		subtypes = new int[]{30};
		ext_types = new int[][]{{36}};
		RF433Dev mlx_dms_dev=new RFDoorMagnetDev(subtypes, ext_types, null);
		wuDevs.add(mlx_dms_dev);

		subtypes = new int[]{30};
		ext_types = new int[][]{{37}};
		RF433Dev mlx_power_dev=new RFDHXSwitchDev(subtypes, ext_types, null);
		wuDevs.add(mlx_power_dev);

		subtypes = new int[]{152};
		// Subtype 152 is also registered for the remote panel above, with ext 1 instead of 2.
		ext_types = new int[][]{{0x0002}};
		RF433Dev mlx_group_dev=new RFGWGroupDev(subtypes, ext_types, null);
		wuDevs.add(mlx_group_dev);
	}
	
	/**
	 * 设置需要处理的协议类型
	 */
	@Override
	public void setConfig(){
		
	}

}
