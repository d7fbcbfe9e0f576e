/*
 * Picks which device-specific call monitor, if any, fits the running phone. Candidate classes are
 * gathered in a static set through add. useCommonMonitor creates them lazily, keeps the first
 * whose currentIsTheModel is true, and caches that choice for getCurrentModel.
 * getCurrentVendorName separately matches Build.MANUFACTURER against a fixed vendor list.
 */
package com.dorvodex.receiver;

import android.os.Build;

import java.util.HashSet;

/**
 * 可获取当前监听的对象
 */

public final class ModelManager {
    private static final String TAG = "ModelManager";
    private Model currentModel;
    /**
     * -1 means no model has matched yet and 1 means one was chosen; nothing else sets it, so a
     * scan that finds nothing is repeated on the next call.
     */
    private int useCommonMonitorFlag = -1;
    private static HashSet<Class> modelHashSet = new HashSet<Class>();
    private static final String VENDORS = "coolpad,gionee,hisense,htc,huawei,ktouch,lenovo," +
            "lg,meizu,motorola,oppo,samsung,sharp,sony,xiaomi,zte";

    private ModelManager() {
    }

    private static final class ModelManagerHolder {
        private static final ModelManager INSTANCE = new ModelManager();
    }

    public static ModelManager getInstance() {
        return ModelManagerHolder.INSTANCE;
    }


    public void add(Class clazz) {
        modelHashSet.add(clazz);
    }

    /**
     * Returns true when no candidate matched. Each class needs a public no-argument constructor,
     * and an exception from any candidate ends that scan with the flag still -1. HashSet order is
     * unspecified, so if two candidates match, which one wins is not fixed.
     */
    public boolean useCommonMonitor() {
        if (useCommonMonitorFlag == -1) {
            try {
                for (Class clazz : modelHashSet) {
                    Object o = clazz.newInstance();
                    if (o instanceof Model && ((Model) o).currentIsTheModel()) {
                        useCommonMonitorFlag = 1;
                        currentModel = (Model) o;
                        break;
                    }
                }
            } catch (Exception e) {
                //todo 怎么处理
            }
        }
        return useCommonMonitorFlag <= 0;
    }

    public Model getCurrentModel() {
        return currentModel;
    }


    /**
     * 获取手机厂商
     *
     * @return 手机厂商
     */
    public String getCurrentVendorName() {
        String strRet = null;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            // Separators are stripped before the lowercase substring check, so "Sony-Ericsson"
            // becomes "sonyericsson", which contains "sony". The first listed vendor that matches
            // wins, and null is returned when none match.
            manufacturer = manufacturer.replaceAll("_", "").replaceAll("-", "").replaceAll("\\.", "")
                    .replaceAll(" ", "").replaceAll("/", "").replaceAll(",", "")
                    .replaceAll(":", "").replaceAll(";", "")
                    .replaceAll("\\(", "").replaceAll("\\)", "");
            String[] vendorList = VENDORS.split(",");
            for (String vendorName : vendorList) {
                if (manufacturer.toLowerCase().contains(vendorName)) {
                    strRet = vendorName;
                    break;
                }
            }
        }

        return strRet;
    }




}
