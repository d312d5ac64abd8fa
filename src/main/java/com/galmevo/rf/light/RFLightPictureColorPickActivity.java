/*
 * Maps a touch on a picture to an RF light command. The picker reports the touched pixel, and
 * sendColor finds the light's state through its Slave. It then replaces the RGB fields, sends them
 * with setLightState and shows an error text when the call returns non-zero. The object is looked
 * up afresh for each pick.
 */
package com.galmevo.rf.light;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import com.ixnezo.clib.CLib;
import com.ixnezo.clib.Obj;
import com.ixnezo.clib.RFDevStatu;
import com.ixnezo.clib.RFLightState;
import com.ixnezo.clib.Slave;
import com.ixnezo.common.UserManager;
import com.ixnezo.view.BitmapRGBPicker;
import com.galmevo.airplug.BaseActivity;
import com.galmevo.airplug.R;

/**
 * The picture tab of the RF light: the colour of the point touched on the picture is sent to the
 * light given by "handle", keeping its brightness, as the colour panel does.
 */
public class RFLightPictureColorPickActivity extends BaseActivity {

    private int handle;
    private RFLightState lampInfo;
    private BitmapRGBPicker picker;
    private ImageView viewCurColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_color_pick);
        Bundle bundle = getIntent().getExtras();
        // Missing extras fall back to handle 0 and a shown title.
        if (bundle == null) {
            bundle = new Bundle();
        }
        handle = bundle.getInt("handle", 0);
        setTitleVisibility(bundle.getBoolean("ShowTitle", true));

        // picker comes from initSubView, which must have run by this point.
        picker.setBackgroundResource(R.drawable.img_picture_color_pick);
        picker.setFinishListener(new BitmapRGBPicker.BitmapPickerPixel() {
            @Override
            public void pixelListener(int pixel) {
                sendColor(pixel);
            }
        });
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        picker = (BitmapRGBPicker) findViewById(R.id.bitmaprgbpicker_picture);
        viewCurColor = (ImageView) findViewById(R.id.imgv_current_color);
    }

    private void sendColor(int color) {
        if (!initDevInfo()) {
            return;
        }
        // Tinted before sending, so the swatch shows the pick even if the light rejects it.
        viewCurColor.setColorFilter(color);
        lampInfo.r = Color.red(color);
        lampInfo.g = Color.green(color);
        lampInfo.b = Color.blue(color);
        lampInfo.cold = 0;
        // action is set to the RGB action, and cold and modeId are cleared on every pick; the
        // brightness field l is not written here, so it keeps whatever the light state held.
        lampInfo.action = RFLightState.RF_LIGHT_ACTION_RGB;
        lampInfo.modeId = 0;
        int ret = lampInfo.setLightState(handle);
        if (ret != 0) {
            CLib.showRSErro(getBaseContext(), ret);
        }
    }

    private boolean initDevInfo() {
        // Only a Slave whose rfdev is non-null and of type D_T_LAMP supplies a state. Its
        // dev_priv_data is cast and used as the same object, so the fields written in sendColor
        // change that shared state.
        Obj obj = UserManager.getObjByHandle(handle, isPhoneUser);
        if (obj instanceof Slave) {
            Slave slave = (Slave) obj;
            if (slave.rfdev != null && slave.rfdev.dev_type == RFDevStatu.D_T_LAMP) {
                lampInfo = (RFLightState) slave.rfdev.dev_priv_data;
            }
        }
        return lampInfo != null;
    }
}
