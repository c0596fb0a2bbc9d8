// Stand-in for Minecraft: an int of a menu that the server syncs to the client's menu.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    public static DataSlot m_39401_() {
        return new DataSlot() {
            private int value;

            @Override
            public int m_6501_() {
                return value;
            }

            @Override
            public void m_6422_(int newValue) {
                value = newValue;
            }
        };
    }

    public abstract int m_6501_();

    public abstract void m_6422_(int value);
}
