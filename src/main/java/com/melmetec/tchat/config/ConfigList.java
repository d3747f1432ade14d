/*
 * Holder bean for the list of Config entries that XMLConfigData gets from parsing and then walks
 * in order.
 */
package com.melmetec.tchat.config;

import java.util.List;

public class ConfigList {

    private List<Config> frameList;

    public List<Config> getFrameList() {
        return frameList;
    }

    public void setFrameList(List<Config> frameList) {
        this.frameList = frameList;
    }
}
