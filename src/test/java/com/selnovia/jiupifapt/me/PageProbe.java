package com.selnovia.jiupifapt.me;

import com.selnovia.jiupifapt.Screens;
import com.selnovia.jiupifapt.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class PageProbe {
    @Test
    public void pages() throws Exception {
        Backend backend = Screens.startBackend();
        Screens.login();
        String sid = AppConfig.getInstance().getSid();
        for (String p : new String[]{"yh_points_dhsm_1_0.html?id=1&", "yh_points_dhjl_1_0.html?", "yh_points_hqjl_1_0.html?", "yh_points_xydzp_1_0.html?", "yh_points_syjl.html?", "yh_user_complain_info_1_0.html?complain_id=1&"}) {
            try (InputStream in = new URL(AppConfig.getInstance().getBaseUrl() + "html/page/" + p + "sid=" + sid).openStream()) {
                System.out.println("PAGE " + p + " " + new String(in.readAllBytes(), "UTF-8").replaceAll("<head>.*</head>", ""));
            }
        }
        backend.stop();
    }
}
