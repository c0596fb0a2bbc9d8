// Stand-in for TaCZ: how a gun is fed: MAGAZINE, MANUAL or INVENTORY (rounds drawn from the inventory as it shoots).
package com.tacz.guns.resource.pojo.data.gun;

public class ReloadData {
    private final String type;

    public ReloadData(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
