// Stand-in for Minecraft: the player's inventory screen over the player's own menu, with the recipe button that shows the recipe book beside the panel (the book itself is not drawn).
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> {
    /** Whether the recipe book is shown; the client keeps it between screens, as the player's recipe book does. */
    private static boolean recipeBookShown;

    public InventoryScreen(Player player) {
        super(player.f_36095_, player.m_150109_(), Component.m_237115_("container.crafting"));
    }

    /** The panel moves right of a shown recipe book on a screen 379 wide or more; the recipe button toggles the book and moves the panel at once. */
    @Override
    protected void m_7856_() {
        super.m_7856_();
        f_97735_ = recipeBookLeft();
        m_142416_(Button.m_253074_(Component.m_237119_(), button -> {
            recipeBookShown = !recipeBookShown;
            f_97735_ = recipeBookLeft();
            button.m_252865_(f_97735_ + 104);
        }).m_252987_(f_97735_ + 104, f_96544_ / 2 - 22, 20, 18).m_253136_());
    }

    private int recipeBookLeft() {
        return recipeBookShown && f_96543_ >= 379 ? 177 + (f_96543_ - f_97726_ - 200) / 2 : (f_96543_ - f_97726_) / 2;
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
    }

    /** Draws the entity facing the mouse; nothing is drawn here. */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY, LivingEntity entity) {
    }

    /** The menu, then the tooltip of the hovered slot. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }
}
