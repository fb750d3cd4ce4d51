/*
 * Maps four device kinds, each a platform and form factor, to a dotted key and a page directory
 * path, and getByName turns a key back into its constant.
 */
package com.bralemex.framework.bean;

public enum MobileType
{
    ANDROID_PHONE("android.phone", "/mobile/pages/android/phone"), 
    ANDROID_PAD("android.pad", "/mobile/pages/android/pad"), 
    IOS_PHONE("ios.phone", "/mobile/pages/ios/phone"), 
    IOS_PAD("ios.pad", "/mobile/pages/ios/pad");

    private final String name;
    private final String path;

    MobileType(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /**
     * Compares the key case-sensitively against each constant in turn: "ios.pad" gives IOS_PAD,
     * while "IOS.PAD", any other string or null gives null, so callers must check the result.
     */
    public static MobileType getByName(String name) {
        if (MobileType.ANDROID_PHONE.getName().equals(name))
            return MobileType.ANDROID_PHONE;
        else if (MobileType.ANDROID_PAD.getName().equals(name))
            return MobileType.ANDROID_PAD;
        else if (MobileType.IOS_PHONE.getName().equals(name))
            return MobileType.IOS_PHONE;
        else if (MobileType.IOS_PAD.getName().equals(name))
            return MobileType.IOS_PAD;
        return null;
    }

    public static void main(String[] args) {
        MobileType mt = MobileType.getByName("android.phone");
        System.out.println(mt.name());
    }
}
