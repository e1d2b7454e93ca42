/*
 * Works out, once per process, which vendor Android build the device runs. It reads system
 * properties through the getprop command and matches lowercase Build manufacturer, model and
 * fingerprint strings. detectRom tests vendors in a fixed order and stops at the first match, so
 * at most one is* flag ends up true and the rest stay false. Every isXxxRom accessor calls
 * detectRom first, so callers need no setup. getRomName and isAnyKnownRom build on those
 * accessors, and isMiuiVersionAtLeast10 also parses the cached MIUI version name.
 */
package app.ads;

import app.support.StringUtils;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * OS Rom tools
 *
 */
public class RomUtils {
    /**
     * This flag is set before detection runs, so every later call to detectRom returns at once
     * with the cached flags.
     */
    public static boolean romChecked = false;
    public static boolean isMiui;
    public static boolean isFlyme;
    public static boolean isEmui;
    public static boolean is360;
    public static boolean isZte;
    public static boolean isOppo;
    public static boolean isVivo;
    public static boolean isCoolpad;
    public static boolean isSmartisan;
    public static boolean isLetv;
    public static boolean isLenovo;
    /**
     * Holds the raw ro.miui.ui.version.name value for isMiuiVersionAtLeast10; it is filled only if
     * detection reaches the MIUI step.
     */
    public static String miuiVersionName;

    /**
     * Reads a system property through getprop, null when it can't be read.
     */
    public static String getSystemProperty(final String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Only the first line of getprop output is read; an IOException from exec or from
            // reading yields null.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (final IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (final IOException e) {
                    // ignored
                }
            }
        }
        return line;
    }

    public static void detectRom() {
        if (romChecked)
            return;
        romChecked = true;

        // Missing Build values become empty strings and the others are lowercased, so the contains
        // checks below never see null and match without regard to case.
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer == null)
            manufacturer = "";
        else
            manufacturer = manufacturer.toLowerCase();
        String model = Build.MODEL;
        if (model == null)
            model = "";
        else
            model = model.toLowerCase();
        String fingerprint = Build.FINGERPRINT;
        if (fingerprint == null)
            fingerprint = "";
        else
            fingerprint = fingerprint.toLowerCase();

        String emui = getSystemProperty("ro.build.version.emui");
        // A non-empty property or a matching manufacturer is enough, and the return below skips
        // every later vendor check. Example: a Huawei phone sets isEmui and never runs getprop for
        // OPPO, vivo or the rest.
        isEmui = StringUtils.isNotEmpty(emui) || manufacturer.contains("huawei");
        if (isEmui) {
            return;
        }

        String opporom = getSystemProperty("ro.build.version.opporom");
        isOppo = StringUtils.isNotEmpty(opporom) || manufacturer.contains("oppo");
        if (isOppo) {
            return;
        }

        String vivoos = getSystemProperty("ro.vivo.os.version");
        isVivo = StringUtils.isNotEmpty(vivoos) || manufacturer.contains("vivo");
        if (isVivo) {
            return;
        }

        miuiVersionName = getSystemProperty("ro.miui.ui.version.name");
        isMiui = StringUtils.isNotEmpty(miuiVersionName) || manufacturer.contains("xiaomi") || manufacturer.contains("redmi");
        if (isMiui) {
            return;
        }

        //flyme
        String displayId = getSystemProperty("ro.build.display.id");
        // The display id is uppercased for this one comparison, because only the Build strings
        // were lowercased earlier and property values were not.
        isFlyme = (StringUtils.isNotEmpty(displayId) && displayId.toUpperCase().contains("FLYME")) || manufacturer.contains("meizu");
        if (isFlyme) {
            return;
        }

        // 360
        is360 = manufacturer.contains("qiku") || manufacturer.contains("360");
        if (is360) {
            return;
        }

        // ZTE
        boolean nubia = manufacturer.contains("nubia") || fingerprint.contains("nubia");
        boolean zte = manufacturer.contains("zte") || fingerprint.contains("zte");
        isZte = nubia || zte;
        if (isZte) {
            return;
        }

        // Lenovo
        String lenovo = getSystemProperty("ro.lenovo.lvp.version");
        isLenovo = StringUtils.isNotEmpty(lenovo) || manufacturer.contains("lenovo");
        if (isLenovo) {
            return;
        }

        // Coolpad
        isCoolpad = manufacturer.contains("coolpad") || model.contains("coolpad") || fingerprint.contains("coolpad");
        if (isCoolpad) {
            return;
        }

        // smartisan
        String smartisan = getSystemProperty("ro.smartisan.version");
        isSmartisan = StringUtils.isNotEmpty(smartisan) || manufacturer.contains("smartisan");
        if (isSmartisan) {
            return;
        }

        // Letv
        String letv = getSystemProperty("ro.letv.eui");
        isLetv = StringUtils.isNotEmpty(letv) || manufacturer.contains("letv");
        if (isLetv) {
            return;
        }

    }

    public static boolean is360Rom() {
        detectRom();
        return is360;
    }

    /**
     * Each accessor triggers detectRom itself, so this works without a prior detectRom call.
     */
    public static boolean isAnyKnownRom() {
        return isMiuiRom() || isEmuiRom() || isOppoRom() || isVivoRom() || isFlymeRom()
                || is360Rom() || isLetvRom() || isZteRom() || isLenovoRom() || isCoolpadRom();
    }

    public static boolean isCoolpadRom() {
        detectRom();
        return isCoolpad;
    }

    public static boolean isEmuiRom() {
        detectRom();
        return isEmui;
    }

    /**
     * Because detection leaves at most one flag set, the order of these checks does not change the
     * result.
     */
    public static String getRomName() {
        if (isMiuiRom()) {
            return "MIUI";
        } else if (isEmuiRom()) {
            return "EMUI";
        } else if (isVivoRom()) {
            return "VIVO";
        } else if (isOppoRom()) {
            return "OPPO";
        } else if (isFlymeRom()) {
            return "FLYME";
        } else if (isSmartisanRom()) {
            return "SMARTISAN";
        } else if (is360Rom()) {
            return "QIKU";
        } else if (isLetvRom()) {
            return "LETV";
        } else if (isLenovoRom()) {
            return "LENOVO";
        } else if (isZteRom()) {
            return "ZTE";
        } else if (isCoolpadRom()) {
            return "COOLPAD";
        }
        return "UNKNOWN";
    }

    public static boolean isLenovoRom() {
        detectRom();
        return isLenovo;
    }

    public static boolean isLetvRom() {
        detectRom();
        return isLetv;
    }

    public static boolean isFlymeRom() {
        detectRom();
        return isFlyme;
    }

    public static boolean isMiuiRom() {
        detectRom();
        return isMiui;
    }

    public static boolean isMiuiVersionAtLeast10() {
        detectRom();
        if (!isMiui) return false;
        if (StringUtils.isNotEmpty(miuiVersionName)) {
            String tmp = miuiVersionName.toLowerCase();
            // Everything after the first "v" is kept and cut at the first dot. Example: "V12"
            // becomes "12" and returns true; "V9.5" becomes "9" and returns false; a name without
            // "v" returns false.
            int vIndex = tmp.indexOf("v");
            if (vIndex >= 0) {
                tmp = tmp.substring(vIndex + 1);
                if (tmp == null) {
                    return false;
                }
                if (tmp.contains(".")) {
                    tmp = tmp.split("\\.")[0];
                }
                int version = StringUtils.parseIntSafe(tmp);
                return version >= 10;
            }
        }
        return false;
    }

    public static boolean isOppoRom() {
        detectRom();
        return isOppo;
    }

    public static boolean isSmartisanRom() {
        detectRom();
        return isSmartisan;
    }

    public static boolean isVivoRom() {
        detectRom();
        return isVivo;
    }

    public static boolean isZteRom() {
        detectRom();
        return isZte;
    }
}
