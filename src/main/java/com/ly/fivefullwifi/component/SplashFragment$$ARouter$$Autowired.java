package com.ly.fivefullwifi.component;

import android.os.Bundle;
import com.alibaba.android.arouter.facade.template.ISyringe;

/**
 * The @Autowired injector ARouter's annotation processor would make for SplashFragment (the
 * processor does not run in this build): fills isHotstartBack from the route's props.
 */
public class SplashFragment$$ARouter$$Autowired implements ISyringe {
    @Override
    public void inject(Object target) {
        SplashFragment substitute = (SplashFragment) target;
        Bundle args = substitute.getArguments();
        if (args == null) return;
        substitute.isHotstartBack = args.getBoolean("isHotstartBack", substitute.isHotstartBack);
    }
}
