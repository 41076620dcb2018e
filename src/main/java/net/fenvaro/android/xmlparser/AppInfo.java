package net.fenvaro.android.xmlparser;

/**
 * One recommended app of the promotion app list.
 */
public class AppInfo {

    public String name;
    public String packageName;
    public String icon;
    public String description;
}
