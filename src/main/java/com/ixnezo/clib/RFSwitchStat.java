package com.ixnezo.clib;

public class RFSwitchStat {
	public final static int ret=-2;
	/**当前开关组的总数*/
	public byte group_num;
	
	/**当前状态掩码 第0位代表第1组  0关1开*/
	public int on_off_stat;
	
	/**
	 * 判断是不是单开关
	 * @return
	 */
	public boolean isSingleSwitch() {
		return group_num <= 1;
	}
	
	/**
	 * 获取指定序号开关的状态
	 * @param index 开关从0开始编号
	 * @return true 表示打开
	 */
	public boolean getSwitchStat(int index) {
		// A negative index passes this check, and the shift then uses only the low five bits of
		// it.
		if (index < group_num) {
			return (on_off_stat>>index&1) == 1;
		}
		return false;
	}
	
	/**
	 * 发送开或关的命令给WK_RF设备
	 * @param dev_handle
	 * @param onoff 开关的状态
	 * @return ret小于0请求失败 等于0请求成功，结果由回调通知
	 */
	public int sendAllCtrlCmd(int dev_handle, boolean onoff) {
		// 0x00 switches every group off and 0xFF switches every group on, so one call covers all
		// groups.
		byte act = 0;
		if (onoff) {
			act = (byte) 0xFF;
		}
		return CLib.ClRFDevComCtrl(dev_handle, (byte)0x00, (byte) 0x00, (byte) 0x00,act);
	}
	
	
	/**
	 * 发送单开关命令给WK_RF设备
	 * @param dev_handle  设备句柄
	 * @param index 开关从0开始编号
	 * @return ret小于0请求失败 等于0请求成功，结果由回调通知
	 */
	public int sendCtrlCmd(int dev_handle, int index,boolean onoff) {
		// Only the low 8 bits of the mask are sent, so index 8 or higher can change no group.
		byte ctl_stat, act_stat = 0;
		if (onoff) {
			// Turning on sets bit index in the current mask; with index 2 and on_off_stat 0b0001
			// the sent mask is 0b0101.
			ctl_stat = (byte) (1 << index);
			act_stat = (byte) (on_off_stat | ctl_stat);
		} else {
			// 除第index位外全部置1的掩码
			ctl_stat = (byte) ((Integer.MAX_VALUE >> (31 - index)) | ((-2) << index));
			act_stat = (byte) (on_off_stat & ctl_stat);
		}
		return CLib.ClRFDevComCtrl(dev_handle, (byte)0x00, (byte) 0x00, (byte) 0x00, act_stat);
	}



}
