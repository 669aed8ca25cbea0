package com.valrerio.ryzc2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.valrerio.center.android.pass_account_sdk_web_java.utils.CommonUtil;
import com.valrerio.ryzc2.agora.apaas.ApaasTokenBuilder;
import com.valrerio.ryzc2.agora.signal.SignalingToken;
import com.valrerio.ryzc2.tools.HttpTool;
import com.valrerio.ryzc2.webv.PlatformAndroid;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 16: the library calls. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private static final String APP_ID = "970ca35de60c44645bbae8a215061b33";
    private static final String CERTIFICATE = "5cfd2fd1755d40ecb72977518be15d3b";

    @Test
    public void deviceWithPlentyOfMemoryIsNotLowEnd() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 8L * 1024 * 1024 * 1024;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertFalse(HttpTool.isLowEndDevice(context));
    }

    @Test
    public void signalingTokenHashesAccountAppAndExpiry() throws Exception {
        assertEquals("1:app1:1700000000:c7f4c0faea63f4462047f651c7c1cce6",
                SignalingToken.getToken("app1", "cert1", "acc1", 1700000000));
    }

    @Test
    public void apaasTokensAreBuiltForValidIdsOnly() {
        ApaasTokenBuilder builder = new ApaasTokenBuilder();
        assertTrue(builder.buildAppToken(APP_ID, CERTIFICATE, 600).startsWith("007"));
        assertTrue(builder.buildRoomUserToken(APP_ID, CERTIFICATE, "room1", "user1", (short) 2, 600).startsWith("007"));
        assertTrue(builder.buildUserToken(APP_ID, CERTIFICATE, "user1", 600).startsWith("007"));
        assertEquals("", builder.buildAppToken("not-an-app-id", CERTIFICATE, 600));
    }

    @Test
    public void urlParamsAreDecoded() {
        Map<String, String> params = CommonUtil.parseUrlParams("account=p%40x.com&ticket=a=b&flag&name=%E4%BD%A0+1");
        assertEquals(3, params.size());
        assertEquals("p@x.com", params.get("account"));
        assertEquals("a=b", params.get("ticket"));
        assertEquals("你 1", params.get("name"));
        assertTrue(CommonUtil.parseUrlParams("").isEmpty());
        assertTrue(CommonUtil.parseUrlParams(null).isEmpty());
    }

    @Test
    public void packageNameIsTheApps() {
        assertEquals("com.valrerio.ryzc2", PlatformAndroid.getPackageName(RuntimeEnvironment.getApplication()));
    }
}
