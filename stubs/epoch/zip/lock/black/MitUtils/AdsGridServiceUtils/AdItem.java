package epoch.zip.lock.black.MitUtils.AdsGridServiceUtils;

/**
 * Stand-in for an app that the maker's cross-promotion ad server lists (no such server here).
 */
public class AdItem {
    private final String name;
    private final String packageName;

    public AdItem(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
