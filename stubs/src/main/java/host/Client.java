// Stand-in host: the client side in this JVM: the local player and level, the game's own sync from the server, the serverbound menu clicks, the client tick and frame, and a player's input for tests.
package host;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public final class Client {
    private static double mouseX;
    private static double mouseY;

    private Client() {
    }

    /** The server's player for the local player, or null. */
    static ServerPlayer serverPlayer() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ == null || Host.server() == null ? null : Host.server().m_6846_().m_11259_(mc.f_91074_.m_20148_());
    }

    /** The client enters the player's level: a separate client player with the same id and name. */
    static void join(ServerPlayer player) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null) {
            mc.m_91152_(null);
        }
        mc.f_91073_ = new ClientLevel(player.m_9236_().m_46472_());
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player.m_36316_());
        // The login packet gives the client's player the server player's entity id.
        mc.f_91074_.m_20234_(player.m_19879_());
        mc.f_91073_.m_7967_(mc.f_91074_);
        mc.m_91118_(mc.f_91074_);
        mc.f_91072_ = new MultiPlayerGameMode();
        player.f_36095_.setSynchronizer(Client::syncMenu);
        sentBlocks = java.util.Map.of();
        sync();
    }

    static void leave() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91080_ != null) {
            mc.m_91152_(null);
        }
        mc.m_91118_(null);
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        mc.f_91072_ = null;
    }

    /** The game's own sync after each server tick and handled packet: game and day time, inventory and the open menu. */
    public static void sync() {
        Minecraft mc = Minecraft.m_91087_();
        ServerPlayer player = serverPlayer();
        if (player == null) {
            return;
        }
        mc.f_91073_.m_7951_(player.m_9236_().m_46467_());
        mc.f_91073_.m_104752_(player.m_9236_().m_46468_());
        Inventory from = player.m_150109_();
        Inventory to = mc.f_91074_.m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) {
            to.m_6836_(i, from.m_8020_(i).m_41777_());
        }
        to.f_35977_ = from.f_35977_;
        top.theillusivec4.curios.api.CuriosApi.getCuriosInventory(player).ifPresent(curios -> top.theillusivec4.curios.api.CuriosApi
                .getCuriosInventory(mc.f_91074_).ifPresent(local -> local.readTag(curios.writeTag())));
        mc.f_91074_.m_150110_().f_35937_ = player.m_150110_().f_35937_;
        syncBlocks(player.m_9236_(), mc.f_91073_);
        player.f_36096_.m_38946_();
    }

    /** The server's menu state reaches the client's menu of the same id. */
    static void syncMenu(AbstractContainerMenu serverMenu) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player != null && player.f_36096_.f_38840_ == serverMenu.f_38840_) {
            serverMenu.copyTo(player.f_36096_);
        }
    }

    /** The open-screen packet: the client makes its menu from the opening data and shows the screen registered for the menu type. */
    public static void openMenu(AbstractContainerMenu serverMenu, Component title, byte[] openingData) {
        serverMenu.setSynchronizer(Client::syncMenu);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || serverMenu.getType() == null) {
            return;
        }
        AbstractContainerMenu clientMenu = serverMenu.getType().create(serverMenu.f_38840_, mc.f_91074_.m_150109_(), new FriendlyByteBuf(openingData));
        mc.f_91074_.f_36096_ = clientMenu;
        Screen screen = MenuScreens.create(clientMenu, mc.f_91074_.m_150109_(), title);
        if (screen != null) {
            mc.m_91152_(screen);
        }
        serverMenu.m_38946_();
    }

    /** A menu button click, run on the server's menu. */
    public static void clickMenuButton(int containerId, int buttonId) {
        ServerPlayer player = serverPlayer();
        if (player != null && player.f_36096_.f_38840_ == containerId && player.f_36096_.m_6875_(player)
                && player.f_36096_.m_6366_(player, buttonId)) {
            player.f_36096_.m_38946_();
        }
        sync();
    }

    /** A slot click, run on the server's menu; the result is synced back. */
    public static void clickSlot(int containerId, int slotId, int button, ClickType type) {
        ServerPlayer player = serverPlayer();
        if (player != null && player.f_36096_.f_38840_ == containerId && player.f_36096_.m_6875_(player)) {
            player.f_36096_.clicked(slotId, button, type, player);
        }
        sync();
    }

    public static void closeContainer(int containerId) {
        ServerPlayer player = serverPlayer();
        if (player != null && player.f_36096_.f_38840_ == containerId) {
            player.doCloseContainer();
        }
    }

    /** One client tick: Forge's tick events around it, the open screen's and the game renderer's tick, then a frame between the render tick events: the camera follows the camera entity, the game renderer's frame (lightmap, fog colour), the HUD, and the open screen is drawn at the mouse position. */
    static void tick() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            return;
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) {
            mc.f_91080_.m_86600_();
        }
        mc.f_91063_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, mc.m_91296_()));
        if (mc.m_91288_() != null) {
            mc.f_91063_.m_109153_().setup(mc.m_91288_(), mc.m_91296_());
        }
        mc.f_91063_.render(mc.m_91296_());
        renderHud(mc);
        Screen screen = mc.f_91080_;
        if (screen != null) {
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen));
            screen.m_88315_(new GuiGraphics(), (int) mouseX, (int) mouseY, mc.m_91296_());
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, mc.m_91296_()));
    }

    /** A key press: to the open screen, else to the key mappings bound to the key. */
    static void pressKey(int key) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null) {
            screen.m_7933_(key, 0, 0);
        } else {
            KeyMapping.click(key);
        }
    }

    static void type(String text) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        for (char c : text.toCharArray()) {
            screen.m_5534_(c, 0);
        }
    }

    /** A left click: the press, then the release (the press may have closed the screen). */
    static void click(double x, double y, boolean shift) {
        mouseX = x;
        mouseY = y;
        boolean held = InputConstants.isDown(340);
        InputConstants.set(340, shift || held);
        try {
            Screen screen = Minecraft.m_91087_().f_91080_;
            screen.m_6375_(x, y, 0);
            if (Minecraft.m_91087_().f_91080_ == screen) {
                screen.m_6348_(x, y, 0);
            }
        } finally {
            InputConstants.set(340, held);
        }
    }

    /** The n-th widget of the type on the open screen. */
    static <T extends GuiEventListener> T widget(Class<T> type, int n) {
        return Minecraft.m_91087_().f_91080_.children().stream().filter(type::isInstance).map(type::cast).skip(n).findFirst()
                .orElseThrow(() -> new IllegalStateException("No " + type.getSimpleName() + " #" + n + " on the screen"));
    }

    /** The button, tab or slider with this label on the open screen. */
    static AbstractWidget button(String label) {
        return Minecraft.m_91087_().f_91080_.children().stream()
                .filter(w -> (w instanceof AbstractButton || w instanceof AbstractSliderButton) && ((AbstractWidget) w).m_6035_().getString().equals(label))
                .map(AbstractWidget.class::cast).findFirst()
                .orElseThrow(() -> new IllegalStateException("No button \"" + label + "\" on the screen"));
    }

    static void click(AbstractWidget widget) {
        click(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0, false);
    }

    /** A click on the middle of slot index of the open container screen. */
    static void clickSlot(int index, boolean shift) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.m_91087_().f_91080_;
        Slot slot = screen.getMenu().f_38839_.get(index);
        click(screen.getGuiLeft() + slot.f_40220_ + 8, screen.getGuiTop() + slot.f_40221_ + 8, shift);
    }

    static void openInventory() {
        Minecraft mc = Minecraft.m_91087_();
        mc.m_91152_(new InventoryScreen(mc.f_91074_));
    }

    /** The server closed the open menu: the client's menu and screen close too. */
    public static void closedByServer() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            mc.f_91074_.doCloseContainer();
            mc.m_91152_(null);
        }
    }

    /** A key held down or let go: the key, and the key mappings bound to it, are down while it is held. */
    static void holdKey(int key, boolean down) {
        InputConstants.set(key, down);
        KeyMapping.set(key, down);
    }

    /** A mouse button pressed and let go with no screen open, as Forge's input events. */
    static void mouseButton(int button) {
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, 1));
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseButton.Pre(button, 0));
    }

    /** An item tooltip as drawn: its elements (lines and tooltip data), and the client component made for each tooltip data element. */
    public record Tooltip(java.util.List<com.mojang.datafixers.util.Either<net.minecraft.network.chat.FormattedText, net.minecraft.world.inventory.tooltip.TooltipComponent>> elements,
            java.util.List<net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent> components) {
        @Override
        public String toString() {
            java.util.List<String> parts = new java.util.ArrayList<>();
            elements.forEach(element -> element.left().ifPresent(text -> parts.add(text instanceof Component c ? c.getString() : String.valueOf(text))));
            components.forEach(component -> parts.add("[" + component.getClass().getSimpleName() + "]"));
            return String.join(" | ", parts);
        }
    }

    private static Tooltip tooltip;

    /** The frame drew an item tooltip; it is printed when it differs from the last one drawn. */
    public static void drawTooltip(Tooltip drawn) {
        if (tooltip == null || !drawn.toString().equals(tooltip.toString())) {
            System.out.println("[tooltip] " + drawn);
        }
        tooltip = drawn;
    }

    static Tooltip tooltip() {
        return tooltip;
    }

    /** The mouse moves over slot index of the open container screen, and a frame is drawn there. */
    static void hover(int index) {
        AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) Minecraft.m_91087_().f_91080_;
        Slot slot = screen.getMenu().f_38839_.get(index);
        mouseX = screen.getGuiLeft() + slot.f_40220_ + 8;
        mouseY = screen.getGuiTop() + slot.f_40221_ + 8;
        screen.m_88315_(new GuiGraphics(), (int) mouseX, (int) mouseY, Minecraft.m_91087_().m_91296_());
    }

    private static int working;
    private static final java.util.List<Runnable> arrived = new java.util.ArrayList<>();

    /** A piece of client work, such as a screen's setup, that a message cannot interrupt: the messages arriving meanwhile are handled once it is done. */
    public static void work(Runnable work) {
        working++;
        try {
            work.run();
        } finally {
            working--;
        }
        while (working == 0 && !arrived.isEmpty()) {
            arrived.remove(0).run();
        }
    }

    /** A message reaches the client: handled now, or after the client's current work. */
    public static void arrive(Runnable handling) {
        if (working > 0) {
            arrived.add(handling);
        } else {
            handling.run();
        }
    }

    /** The server level's blocks as last sent to the client. */
    private static java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.state.BlockState> sentBlocks = java.util.Map.of();

    /** The block updates: each block changed on the server since the last sync is set in the client's level, without neighbour updates; blocks only the client placed stay. */
    private static void syncBlocks(net.minecraft.world.level.Level from, ClientLevel to) {
        java.util.Map<net.minecraft.core.BlockPos, net.minecraft.world.level.block.state.BlockState> now = from.blocks();
        for (net.minecraft.core.BlockPos pos : sentBlocks.keySet()) {
            if (!now.containsKey(pos)) {
                to.m_7731_(pos, net.minecraft.world.level.block.Blocks.f_50016_.m_49966_(), 18);
            }
        }
        now.forEach((pos, state) -> {
            if (sentBlocks.get(pos) != state) {
                to.m_7731_(pos, state, 18);
            }
        });
        sentBlocks = new java.util.HashMap<>(now);
    }

    /** The frame's HUD, drawing nothing. The level's render stages and the first-person hands are not posted: the mods' listeners for them drive OpenGL directly or draw GeckoLib models, which this host has none of. */
    private static void renderHud(Minecraft mc) {
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(mc.m_91268_(), new GuiGraphics(), mc.m_91296_()));
    }

    /** The mouse wheel turns: the open screen scrolls, else Forge's scrolling event is posted. */
    static void scroll(double delta) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen != null) {
            screen.m_6050_(mouseX, mouseY, delta);
        } else {
            MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
        }
    }
}
