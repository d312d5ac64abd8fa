package com.galmevo.airplug;

/**
 * The device list a phone user lands on after adding a device: WujiaListActivity, which reads
 * "handle" and keeps the upgrade handler the control screens report to.
 */
public class PhoneSlaveListActivity extends WujiaListActivity {
}
