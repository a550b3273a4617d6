/*
 * A single switch that stops or resumes JPush notifications. The toggle's starting state mirrors
 * JPush.isPushStopped, and JPush itself holds the setting, so this class stores no state of its
 * own.
 */
package com.selnovia.jiupifapt.ui.me;

import android.os.Bundle;

import com.selnovia.jiupifapt.R;
import com.selnovia.jiupifapt.ui.Base;

import org.cj.view.Button.ToggleButton;

import cn.jpush.android.api.JPushInterface;

/** 
 * @ClassName: MessageSet
 *  
 * @Description:消息设置
 * 
*/
public class MessageSet extends Base implements ToggleButton.OnToggleChanged {

    ToggleButton pushToggle;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        initNavigation();
        setTitleText("消息设置");
        pushToggle = (ToggleButton) findViewById(R.id.toggleButton);
        // 与设置页相同：开关跟随 JPush 当前是否停止
        if (JPushInterface.isPushStopped(this)) {
            pushToggle.setToggleOff();
        } else {
            pushToggle.setToggleOn();
        }
        // The listener is attached only after the starting state is set, so setting up the switch
        // cannot call stopPush or resumePush.
        pushToggle.setOnToggleChanged(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_me_message_set;
    }

    @Override
    public void onToggle(boolean isOn) {
        if (isOn) {
            JPushInterface.resumePush(this);
        } else {
            JPushInterface.stopPush(this);
        }
    }
}
