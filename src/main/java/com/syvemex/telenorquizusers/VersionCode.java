/*
 * Plain holder for one integer version code, with a no-argument constructor for Firebase mapping.
 */
package com.syvemex.telenorquizusers;

public class VersionCode {
    int versionCode;

    public VersionCode(){}

    public VersionCode(int versionCode){
        this.versionCode = versionCode;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
