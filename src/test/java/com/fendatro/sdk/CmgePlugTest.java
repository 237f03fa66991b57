/*
 * Robolectric tests that take CmgePlug through setup before each test and check its public calls
 * against shadowed Android services. Results come back two ways: as return values, and as log text
 * captured by ShadowLog. Messages meant for the game are read from the tag that unity() reads, and
 * internal traces are read from other tags. Many checks match exact log text or its ending. They
 * therefore depend on the order of calls within a test and on the exact JSON field order the
 * activity writes.
 */
package com.fendatro.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class CmgePlugTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A fresh controller and activity for each test, built by launch(); tests drive later
     * lifecycle steps through controller.
     */
    private ActivityController<CmgePlug> controller;
    private CmgePlug activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(CmgePlug.class).setup();
        activity = controller.get();
    }

    /**
     * Joins every captured message for a tag, one per line in logging order, so assertions compare
     * whole transcripts; a tag with no messages gives an empty string.
     */
    private static String log(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    private static String unity() {
        return log("UnitySendMessage");
    }

    @Test
    public void launchPassesLifecycleOnAndAsksForPermissions() {
        // A plugin name that does not exist is expected to be logged under PluginUtils rather than
        // to throw.
        CmgePlug.loadPluginByReflection("NoSuchPlugin");
        assertTrue(log("PluginUtils").contains("NoSuchPlugin"));
        // Setup alone should have requested exactly these three permissions, in this order.
        assertEquals(Arrays.asList(Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        // Runs the rest of the lifecycle, so the transcript below covers every callback from
        // creation to destruction, including the new intent with action "again".
        controller.newIntent(new Intent("again")).pause().stop().destroy();
        assertEquals("addObserverByName com.tencent.tdm.gcloud.lifecycle.PluginReportLifecycle\n"
                + "onCreate com.fendatro.sdk.CmgePlug\nonStart\nonResume\nonNewIntent Intent { act=again }\n"
                + "onPause\nonStop\nonDestroy\n", log("GCloudAppLifecycle"));
        // One of the lifecycle steps is expected to log hideKf under CmgePlugManager.
        assertTrue(log("CmgePlugManager").contains("hideKf"));
    }

    @Test
    public void deviceFacts() {
        // Build fields, the settings id and a system feature are set on shadows first, so each
        // getter is checked against a known value; root detection must report false here.
        ShadowBuild.setModel("Mi 10");
        ShadowBuild.setBrand("Redmi");
        ShadowBuild.setManufacturer("Xiaomi");
        Settings.System.putString(activity.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3");
        shadowOf(activity.getPackageManager()).setSystemFeature("android.hardware.nfc", true);
        assertEquals("Mi 10", activity.getPhoneModel());
        assertEquals("Redmi", activity.getBrandName());
        assertEquals("Xiaomi", activity.getManuFacturerName());
        assertEquals(android.os.Build.VERSION.RELEASE, activity.getSysVersion());
        assertEquals("a1b2c3", activity.getAndroidId());
        assertFalse(activity.isRootDevice());
        assertTrue(activity.isHaveSysFeature("android.hardware.nfc"));
        assertFalse(activity.isHaveSysFeature("android.hardware.none"));
    }

    @Test
    public void phoneAndNetworkIds() {
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Values for slot 1 are set separately. The string passed to getDeviceId1 and getImeiId
        // picks the slot, and text that is not a number yields "Unknown".
        shadowOf(tm).setSimOperator("46000");
        shadowOf(tm).setSimOperatorName("CMCC");
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setDeviceId("dev");
        shadowOf(tm).setDeviceId(1, "dev1");
        shadowOf(tm).setImei("imei");
        shadowOf(tm).setImei(1, "imei1");
        WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("02:00:00:00:00:01");
        assertEquals("46000", activity.getPhoneSIM());
        assertEquals("CMCC", activity.getSimOperatorName(""));
        // NETWORK_TYPE_LTE is 13, returned as text.
        assertEquals("13", activity.getNetworkType(""));
        assertEquals("dev", activity.getDeviceId_2());
        assertEquals("dev1", activity.getDeviceId1("1"));
        assertEquals("imei", activity.getImeiId("0"));
        assertEquals("imei1", activity.getImeiId("1"));
        assertEquals("02:00:00:00:00:01", activity.getWlanId(""));
        assertEquals("Unknown", activity.getImeiId("first"));
        assertEquals("Unknown", activity.getDeviceId1("first"));
    }

    @Test
    public void memoryAndCpu() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // availMem on the shadowed MemoryInfo must come back unchanged from getFreeMemory.
        mi.availMem = 123456789L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(mi);
        assertEquals(123456789L, activity.getFreeMemory());
        // getCPURateDesc only has to run without throwing; the usage must be a fraction from 0 to
        // 1.
        activity.getCPURateDesc();
        double usage = activity.getCpuUsage();
        assertTrue("usage " + usage, usage >= 0 && usage <= 1);
    }

    @Test
    public void assets() throws Exception {
        // The expected bytes match config.txt in the test assets. A missing asset gives null,
        // false and a failed copy rather than an exception.
        byte[] config = "config line one\nconfig line two\n".getBytes();
        assertArrayEquals(config, activity.readFileDataFromAssets("config.txt"));
        assertTrue(activity.isExistAssetFile("config.txt"));
        File copy = new File(tmp.getRoot(), "config.txt");
        assertTrue(activity.copyFile("config.txt", copy.getPath()));
        assertArrayEquals(config, Files.readAllBytes(copy.toPath()));

        assertNull(activity.readFileDataFromAssets("missing.txt"));
        assertFalse(activity.isExistAssetFile("missing.txt"));
        assertFalse(activity.copyFile("missing.txt", new File(tmp.getRoot(), "missing.txt").getPath()));
    }

    /**
     * Sets the manufacturer, checks isNotchScreen, then expects the last game message to end with
     * the given state.
     */
    private void assertNotch(String manufacturer, boolean notch, int state) {
        ShadowBuild.setManufacturer(manufacturer);
        assertEquals(manufacturer, notch, activity.isNotchScreen());
        activity.getNotchSetting("");
        assertTrue(manufacturer, unity().endsWith("GameApp.OnExternCall: {\"state\":" + state
                + ",\"desc\":\"Get Phone NotchSetting\",\"funName\":\"GetNotchSettingResult\"}\n"));
    }

    @Test
    public void notchPerManufacturer() {
        // The cases build on each other, because the property and the settings set here stay in
        // place for the later calls. The first manufacturer changes from no notch, state 0, to
        // notch, state 1, only after both values are set.
        assertNotch("Xiaomi", false, 0);
        ShadowSystemProperties.override("ro.miui.notch", "1");
        Settings.Global.putInt(activity.getContentResolver(), "force_black", 1);
        assertNotch("Xiaomi", true, 1);
        Settings.Secure.putInt(activity.getContentResolver(), "display_notch_status", 1);
        assertNotch("HUAWEI", false, 1);
        assertNotch("OPPO", false, 5);
        // This manufacturer reports a notch only once the package manager lists the feature; its
        // state stays 5 either way.
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertNotch("OPPO", true, 5);
        assertNotch("vivo", false, 6);
        assertNotch("samsung", false, 7);
    }

    @Test
    public void statusBarHeight() {
        // The expected height comes from the platform dimension in the test resources, not from a
        // fixed number.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        activity.getStatusBarHeight("");
        assertEquals("GameApp.OnExternCall: {\"barHeight\":" + activity.getResources().getDimensionPixelSize(id)
                + ",\"desc\":\"Get Phone Bar Height\",\"funName\":\"GetBarHeightResult\"}\n", unity());
    }

    @Test
    public void clipboard() {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Three reads in order: "unknown" while nothing has been copied, then text copied by
        // another app, then the game's own copy, which must also reach the system clipboard.
        activity.getTextFromClipboard("");
        cm.setPrimaryClip(ClipData.newPlainText("other app", "copied elsewhere"));
        activity.getTextFromClipboard("");
        activity.copyTextToClipboard("from the game");
        assertEquals("from the game", cm.getPrimaryClip().getItemAt(0).getText().toString());
        activity.getTextFromClipboard("");
        assertEquals("GameApp.OnExternCall: unknown\nGameApp.OnExternCall: copied elsewhere\n"
                + "GameApp.OnExternCall: from the game\n", unity());
    }

    @Test
    public void restartAppSetsAlarmThenFinishes() throws Exception {
        long called = System.currentTimeMillis();
        // The launch intent of this package must be scheduled more than 4.5 s ahead, and the
        // activity must finish later, not at once; the loop waits up to 6 s (60 × 100 ms).
        activity.restartApp();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertTrue(launch.filterEquals(shadowOf(alarm.operation).getSavedIntent()));
        assertEquals(CmgePlug.class.getName(), launch.getComponent().getClassName());
        assertTrue(alarm.triggerAtTime > called + 4500);
        assertFalse(activity.isFinishing());
        for (int i = 0; i < 60 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerService() {
        // An empty product id is expected to fail, giving switch -1 and a message to the game; a
        // non-empty id gives 1.
        activity.initKf("");
        assertEquals(-1, activity.getThirdSwitch());
        assertEquals("YxmeSDK.OnSDKLogResult: 初始化客服失败\n", unity());
        activity.initKf("10086");
        assertEquals(1, activity.getThirdSwitch());

        // Role fields shared by the first two showKf calls; the drag values of the first call show
        // up as "at 10,20" in the log.
        String role = "\"userAccount\":\"acc\",\"userId\":\"u1\",\"nickName\":\"nick\",\"serverId\":\"s1\",\"serverName\":\"S1\","
                + "\"roleName\":\"hero\",\"roleId\":\"r1\",\"roleLevel\":\"9\",\"vipLevel\":3,\"gameNum\":\"g1\","
                + "\"gameName\":\"game\",\"channelName\":\"ch\"";
        activity.showKf("{" + role + ",\"isGrag\":true,\"dragX\":10,\"dragY\":20}");
        activity.showKf("{" + role + ",\"isGrag\":false}");
        // A payload without the role fields is expected to be logged as an exception under the
        // Android tag and to leave no showKf line under CmgePlugManager.
        activity.showKf("{\"userAccount\":\"acc\"}");
        activity.hideKf();
        activity.userCare("{\"roleId\":\"r1\",\"roleName\":\"hero\",\"serverId\":\"s1\",\"serverName\":\"S1\","
                + "\"totalCharge\":\"648\",\"gameNum\":\"g1\"}");
        String who = "userAccount=acc userId=u1 nickName=nick serverId=s1 serverName=S1 roleName=hero roleId=r1 "
                + "roleLevel=9 vipLevel=3 gameNum=g1 gameName=game channelName=ch\n";
        assertEquals("init productId=\ninit productId=10086\nshowKf at 10,20 " + who + "showKf " + who + "hideKf\n"
                + "showPayCare roleId=r1 roleName=hero serverId=s1 serverName=S1 totalCharge=648 gameNum=g1\n",
                log("CmgePlugManager"));
        assertTrue(log("Android").contains("showKf Exception :{\"userAccount\":\"acc\"}"));

        // The answer goes to the game through unity(); isNewGCVoice is checked only by its last
        // Android log line.
        activity.isExistUserCare("");
        assertTrue(unity().endsWith("GameApp.OnExternCall: {\"userCare\":true,"
                + "\"desc\":\"Judge current Apk is Exist UserCare\",\"funName\":\"IsSupportUserCare\"}\n"));
        activity.isNewGCVoice("");
        assertTrue(log("Android").endsWith("gvoice package......\n"));
    }
}
