// Stand-in for RxPermissions 0.9.x (com.tbruyelle.rxpermissions2.Permission): one permission and
// whether it is granted, as emitted by RxPermissions.requestEach.
package com.tbruyelle.rxpermissions2;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
