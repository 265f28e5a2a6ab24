/*
 * Looks up PackageInfo for installed packages through the PackageManager, behind one shared
 * instance and a cache keyed by package name. getVersionCode, getVersionName and getAppLabel all
 * go through getPackageInfo2. That method checks the cache, checks it again under the class lock,
 * and queries the package manager only on a miss, storing only packages it finds. Nothing in this
 * class removes cache entries, so version data read once stays as first read for the life of the
 * process, even after the package is updated.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取程序信息
 */
public class PmWrapper {
    /**
     * Created lazily in getInstance by a check, a lock on the class, then a second check.
     */
    public static PmWrapper instance;

    /**
     * Holds only successful lookups. Failures are not stored, so an unknown package is queried
     * again on every call.
     */
    public Map<String, PackageInfo> cache = new HashMap<>();

    public static PmWrapper getInstance() {
        if (instance == null) {
            synchronized (PmWrapper.class) {
                if (instance == null) {
                    instance = new PmWrapper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns 0 for an empty name or an unknown package.
     */
    public int getVersionCode(Context cxt, String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            PackageInfo packageInfo = getPackageInfo2(cxt, pkg);
            // Example: a package installed with versionCode 42 gives 42; a package that is not
            // installed gives 0, the same as an empty name.
            return packageInfo != null ? packageInfo.versionCode : 0;
        }
        return 0;
    }

    /**
     * Returns "" for an empty name or an unknown package.
     */
    public String getVersionName(Context ctx, String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            PackageInfo packageInfo = getPackageInfo2(ctx, pkgName);
            return packageInfo != null ? packageInfo.versionName : "";
        }
        return "";
    }

    /**
     * Returns null for an empty name or a null ctx, and otherwise the cached or newly queried
     * PackageInfo. The object returned is the one held in the cache, so every caller shares it.
     */
    public PackageInfo getPackageInfo2(Context ctx, String pkgName) {
        if (TextUtils.isEmpty(pkgName) || ctx == null)
            return null;

        // Lookup without the lock; the cache is written only inside the class lock below.
        if (cache.containsKey(pkgName)) {
            AppLog.infoWithTag("PmWrapper", "Get PackageInfo from the cache-1");
            return cache.get(pkgName);
        }

        synchronized (PmWrapper.class) {
            // Checked again under the lock, so two threads that miss at the same time query the
            // package manager only once.
            if (cache.containsKey(pkgName)) {
                AppLog.infoWithTag("PmWrapper", "Get PackageInfo from the cache-2");
                return cache.get(pkgName);
            }

            try {
                // The GET_META_DATA flag used below also fills applicationInfo.metaData, which is
                // then cached along with the rest.
                PackageManager pm = ctx.getPackageManager();
                // Any failure, including a package that is not installed, is printed and leaves
                // the cache unchanged, so null is returned.
                PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                if (packageInfo != null) {
                    // store in the cache
                    cache.put(pkgName, packageInfo);
                    AppLog.infoWithTag("PmWrapper", "The PackageInfo stored in the cache");
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            // Reads the result back from the cache: the entry just stored, or null when the lookup
            // failed.
            return cache.get(pkgName);
        }

    }

    /**
     * 通过packageName获取appLabel如：获取QQ， 这个label通过手机设置里面应用列表也能看到
     *
     * @param pkgName 包名
     */
    public String getAppLabel(Context ctx, String pkgName) {
        // Returns null for an empty name or an unknown package. ctx must not be null here because
        // getPackageManager is called before the lookup.
        if (TextUtils.isEmpty(pkgName)) {
            return null;
        }
        PackageManager pkm = ctx.getPackageManager();
        String label = null;
        PackageInfo packageInfo = getPackageInfo2(ctx, pkgName);
        if (packageInfo != null) {
            // The label is loaded from the cached applicationInfo on every call; only the
            // PackageInfo is cached, not the label.
            label = packageInfo.applicationInfo.loadLabel(pkm).toString();
        }
        return label;
    }
}
