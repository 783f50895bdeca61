/*
 * Plain mutable record: the constructor sets the four strings and leaves isInstalled false until
 * it is assigned.
 */
package com.cylatra.net;

/**
 * One promoted app, as listed in the server's apps.json or in the bundled arrays.
 */
public class AppDescription {

    public String name;
    public String link;
    public String icon;
    public String preview;
    public boolean isInstalled;

    public AppDescription(String name, String link, String icon, String preview) {
        this.name = name;
        this.link = link;
        this.icon = icon;
        this.preview = preview;
    }
}
