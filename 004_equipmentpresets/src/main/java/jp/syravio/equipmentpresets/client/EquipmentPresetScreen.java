/*
 * Builds the client-side screen for an EquipmentPresetMenu: five preset buttons, a rename box,
 * page and row buttons, a background of panels and slot frames, a player model, and overlays for
 * preset state, drop targets and tooltips. Every button press goes through click, which sends a
 * numeric id to the server-side menu; only the rename is sent as its own ModNetwork.Rename packet.
 * The menu supplies the slots, selected and active preset, page, page count, names and curio refs
 * that each draw pass reads. Hover selection, outlines and tooltips are recomputed on every render
 * call from the cursor position.
 */
package jp.syravio.equipmentpresets.client;

import java.util.ArrayList;
import java.util.List;

import jp.syravio.equipmentpresets.menu.EquipmentPresetMenu;
import jp.syravio.equipmentpresets.network.ModNetwork;
import jp.syravio.equipmentpresets.service.EquipmentService;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public final class EquipmentPresetScreen extends AbstractContainerScreen<EquipmentPresetMenu> {
    private EditBox rename;
    private final List<Button> presetButtons = new ArrayList<>();
    /**
     * Preset index under the cursor on the previous frame, or -1 when none, so hover selection
     * fires once per entry rather than every frame.
     */
    private int lastHoveredPreset = -1;

    public EquipmentPresetScreen(EquipmentPresetMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Sets four inherited layout fields; f_97735_ and f_97736_ are added to every absolute
        // coordinate below.
        this.f_97726_ = 384; this.f_97727_ = 240; this.f_97730_ = 128; this.f_97731_ = 143;
    }

    @Override protected void m_7856_() {
        super.m_7856_();
        // Cleared first so that if this method runs again, the list does not keep buttons from an
        // earlier call alongside the new ones.
        this.presetButtons.clear();
        for (int i = 0; i < 5; i++) {
            int n = i;
            // Preset i sends id i (0 to 4) and sits 22 pixels below the previous one: preset 2 is
            // at y offset 24 + 44 = 68.
            Button b = Button.m_253074_(Component.m_237113_(f_97732_.name(i)), btn -> click(n)).m_252987_(this.f_97735_ + 8, this.f_97736_ + 24 + i * 22, 104, 20).m_253136_();
            presetButtons.add(b);
            m_142416_(b);
        }
        rename = new EditBox(this.f_96547_, this.f_97735_ + 8, this.f_97736_ + 174, 104, 18, Component.m_237115_("screen.equipmentpresets.rename"));
        // Limits the typed name to 32 characters.
        rename.m_94199_(32); m_142416_(rename);
        m_142416_(Button.m_253074_(Component.m_237115_("screen.equipmentpresets.rename"), b -> {
            String value = rename.m_94155_();
            // Blank text is dropped; otherwise the name is sent together with the menu's currently
            // selected preset index.
            if (!value.isBlank()) ModNetwork.CHANNEL.sendToServer(new ModNetwork.Rename(f_97732_.selected(), value));
        }).m_252987_(this.f_97735_ + 8, this.f_97736_ + 195, 104, 20).m_253136_());
        // Page navigation buttons
        m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> click(110)).m_252987_(this.f_97735_ + 252, this.f_97736_ + 120, 18, 16).m_253136_());
        // The page buttons send ids 110 and 111, which cannot clash with the preset ids 0 to 4 or
        // the row ids 200 to 203.
        m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> click(111)).m_252987_(this.f_97735_ + 272, this.f_97736_ + 120, 18, 16).m_253136_());
        for (int row = 0; row < 4; row++) {
            // Rows are drawn top to bottom, the logical index runs in reverse
            int target = 3 - row;
            // The top row (row 0) sends 203, and the bottom row (row 3) sends 200.
            m_142416_(Button.m_253074_(Component.m_237113_("V"), b -> click(200 + target)).m_252987_(this.f_97735_ + 230, this.f_97736_ + 32 + row * 18, 16, 16).m_253136_());
        }
    }

    /**
     * Forwards the id to f_96541_.f_91072_.m_105208_ along with the menu's f_38840_; nothing is
     * sent when either reference is null.
     */
    private void click(int id) { if (f_96541_ != null && f_96541_.f_91072_ != null) f_96541_.f_91072_.m_105208_(f_97732_.f_38840_, id); }

    @Override protected void m_7286_(GuiGraphics g, float partial, int mx, int my) {
        // Three nested fills draw an outer frame, a dark line inset 2 pixels, and a light body
        // inset 4 pixels.
        g.m_280509_(f_97735_, f_97736_, f_97735_ + f_97726_, f_97736_ + f_97727_, 0xFFC6C6C6);
        g.m_280509_(f_97735_ + 2, f_97736_ + 2, f_97735_ + f_97726_ - 2, f_97736_ + f_97727_ - 2, 0xFF313131);
        g.m_280509_(f_97735_ + 4, f_97736_ + 4, f_97735_ + f_97726_ - 4, f_97736_ + f_97727_ - 4, 0xFFC6C6C6);
        panel(g, f_97735_ + 120, f_97736_ + 16, f_97735_ + 376, f_97736_ + 142);
        panel(g, f_97735_ + 120, f_97736_ + 145, f_97735_ + 296, f_97736_ + 235);
        g.m_280509_(f_97735_ + 149, f_97736_ + 28, f_97735_ + 205, f_97736_ + 106, 0xFF202020);
        g.m_280509_(f_97735_ + 151, f_97736_ + 30, f_97735_ + 203, f_97736_ + 104, 0xFF4A4A4A);
        // Each slot frame starts 1 pixel up and left of the slot position so that its 18-pixel box
        // surrounds the 16-pixel item area.
        for (Slot s : f_97732_.f_38839_) slot(g, f_97735_ + s.f_40220_ - 1, f_97736_ + s.f_40221_ - 1);
        drawEmptyEquipmentHints(g);
        // The player model is drawn at offset (177, 104), and its orientation is driven by the
        // cursor's distance from points on the screen.
        if (f_96541_ != null && f_96541_.f_91074_ != null) InventoryScreen.m_274545_(g, f_97735_ + 177, f_97736_ + 104, 30, f_97735_ + 177 - mx, f_97736_ + 56 - my, f_96541_.f_91074_);
    }

    private void panel(GuiGraphics g, int x1, int y1, int x2, int y2) { g.m_280509_(x1, y1, x2, y2, 0xFF555555); g.m_280509_(x1 + 1, y1 + 1, x2 - 1, y2 - 1, 0xFFD0D0D0); }
    private void slot(GuiGraphics g, int x, int y) { g.m_280509_(x, y, x + 18, y + 18, 0xFF373737); g.m_280509_(x + 1, y + 1, x + 17, y + 17, 0xFF8B8B8B); }

    private void drawEmptyEquipmentHints(GuiGraphics g) {
        String[] armor = { "頭", "胴", "脚", "足" };
        for (int i = 0; i < 4; i++) {
            // Slots 0 to 3 and slots 4 to 7 get the same label armor[i], so the two columns line
            // up by body part.
            Slot armorSlot = f_97732_.f_38839_.get(i);
            if (armorSlot.m_7993_().m_41619_()) g.m_280137_(f_96547_, armor[i], f_97735_ + armorSlot.f_40220_ + 8, f_97736_ + armorSlot.f_40221_ + 4, 0xFF555555);
            Slot cosmeticSlot = f_97732_.f_38839_.get(4 + i);
            if (cosmeticSlot.m_7993_().m_41619_()) g.m_280137_(f_96547_, armor[i], f_97735_ + cosmeticSlot.f_40220_ + 8, f_97736_ + cosmeticSlot.f_40221_ + 4, 0xFF555555);
        }
        for (int i = 8; i < 20; i++) {
            Slot s = f_97732_.f_38839_.get(i);
            if (!s.m_6659_()) continue;
            if (s.m_7993_().m_41619_()) g.m_280137_(f_96547_, "◇", f_97735_ + s.f_40220_ + 8, f_97736_ + s.f_40221_ + 4, 0xFF555555);
            // The 12 curio slots map to refs by page: on page 1, slot 10 uses ref 12 + 2 = 14.
            int refIndex = f_97732_.page() * 12 + (i - 8);
            // A short name is drawn only when that ref exists, so the last page can have
            // unlabelled slots.
            if (refIndex < f_97732_.refs().size()) g.m_280056_(f_96547_, curioShortName(f_97732_.refs().get(refIndex)), f_97735_ + s.f_40220_ + 18, f_97736_ + s.f_40221_ + 4, 0x404040, false);
        }
    }

    private Component curioName(EquipmentService.CurioRef ref) {
        String key = "curios.identifier." + ref.type();
        // Falls back to the raw type string when no translation exists for the key.
        return I18n.m_118936_(key) ? Component.m_237115_(key) : Component.m_237113_(ref.type());
    }

    private String curioShortName(EquipmentService.CurioRef ref) {
        String base = "screen.equipmentpresets.curio_short." + ref.type();
        String name = I18n.m_118936_(base) ? Component.m_237115_(base).getString() : ref.type();
        long same = f_97732_.refs().stream().filter(r -> r.type().equals(ref.type())).count();
        // Numbers a ref only when its type occurs more than once: two refs of type "ring" become
        // "ring1" and "ring2".
        if (same > 1) name = name + (ref.index() + 1);
        while (f_96547_.m_92895_(name) > 26 && name.length() > 1) name = name.substring(0, name.length() - 1);
        return name;
    }

    // Hovering a preset button with nothing carried selects that preset
    private void updateHoveredPreset(int mx, int my) {
        // This early return leaves lastHoveredPreset unchanged while an item is carried.
        if (!f_97732_.m_142621_().m_41619_()) return;
        int hovered = -1;
        for (int i = 0; i < presetButtons.size(); i++) if (presetButtons.get(i).m_5953_(mx, my)) { hovered = i; break; }
        // Clicking the already selected preset is skipped, so no id is sent for a preset that is
        // already chosen.
        if (hovered >= 0 && hovered != lastHoveredPreset && hovered != f_97732_.selected()) click(hovered);
        lastHoveredPreset = hovered;
    }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        // Order matters here: hover selection runs before the super render, and the outlines, drop
        // highlight and tooltip are drawn afterwards so they appear on top.
        this.m_280273_(g);
        updateHoveredPreset(mx, my); super.m_88315_(g, mx, my, partial);
        renderPresetState(g); renderDropTarget(g, mx, my); this.m_280072_(g, mx, my);
    }

    private void renderPresetState(GuiGraphics g) {
        for (int i = 0; i < presetButtons.size(); i++) {
            Button b = presetButtons.get(i);
            // Active takes priority over selected, so a preset that is both gets the green
            // outline; 0 means no outline.
            int color = i == f_97732_.active() ? 0xFF45D36B : i == f_97732_.selected() ? 0xFFFFC83D : 0;
            if (color != 0) {
                int x = b.m_252754_() - 1, y = b.m_252907_() - 1, w = b.m_5711_() + 2, h = b.m_93694_() + 2;
                // Four 1-pixel fills trace a rectangle 1 pixel outside the button on every side.
                g.m_280509_(x, y, x + w, y + 1, color); g.m_280509_(x, y + h - 1, x + w, y + h, color); g.m_280509_(x, y, x + 1, y + h, color); g.m_280509_(x + w - 1, y, x + w, y + h, color);
            }
        }
    }

    @Override protected void m_280072_(GuiGraphics g, int mx, int my) {
        super.m_280072_(g, mx, my);
        for (int i = 0; i < presetButtons.size(); i++) {
            if (presetButtons.get(i).m_5953_(mx, my)) {
                Component name = Component.m_237113_(f_97732_.name(i));
                if (i == f_97732_.active()) name = Component.m_237115_("screen.equipmentpresets.active").m_130946_(": ").m_7220_(name);
                // Returns after a preset tooltip so that a slot tooltip is never drawn in the same
                // frame.
                g.m_280557_(f_96547_, name, mx, my); return;
            }
        }
        // Curio tooltips appear only for an empty hovered slot, among slots 8 to 19, whose
        // page-adjusted ref exists.
        if (f_97734_ != null && f_97734_.m_7993_().m_41619_()) {
            int slotIndex = f_97732_.f_38839_.indexOf(f_97734_);
            if (slotIndex >= 8 && slotIndex < 20) {
                int refIndex = f_97732_.page() * 12 + (slotIndex - 8);
                if (refIndex >= f_97732_.refs().size()) return;
                EquipmentService.CurioRef ref = f_97732_.refs().get(refIndex);
                g.m_280557_(f_96547_, Component.m_237110_("screen.equipmentpresets.curio_slot", curioName(ref), ref.index() + 1).m_130940_(ChatFormatting.GRAY), mx, my);
            }
        }
    }

    private void renderDropTarget(GuiGraphics g, int mx, int my) {
        if (f_97732_.m_142621_().m_41619_()) return;
        for (int i = 0; i < Math.min(20, f_97732_.f_38839_.size()); i++) {
            Slot s = f_97732_.f_38839_.get(i);
            // A slot is highlighted only if it passes m_6659_, accepts the carried stack, and lies
            // under the cursor; only the first match among the first 20 slots is marked.
            if (!s.m_6659_() || !s.m_5857_(f_97732_.m_142621_()) || !m_6774_(s.f_40220_, s.f_40221_, 16, 16, mx, my)) continue;
            int x = f_97735_ + s.f_40220_ - 2, y = f_97736_ + s.f_40221_ - 2; g.m_280509_(x, y, x + 20, y + 1, 0xFF45D36B); g.m_280509_(x, y + 19, x + 20, y + 20, 0xFF45D36B); g.m_280509_(x, y, x + 1, y + 20, 0xFF45D36B); g.m_280509_(x + 19, y, x + 20, y + 20, 0xFF45D36B);
            return;
        }
    }

    @Override protected void m_280003_(GuiGraphics g, int mx, int my) {
        // These coordinates are not shifted by f_97735_ and f_97736_, unlike the ones in m_7286_.
        g.m_280614_(f_96547_, f_96539_, 8, 7, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("screen.equipmentpresets.armor"), 128, 20, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("screen.equipmentpresets.cosmetic"), 210, 20, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("screen.equipmentpresets.curios"), 252, 20, 0x404040, false);
        // The page is shown one-based: page 0 of 3 reads as 1 of 3.
        g.m_280614_(f_96547_, Component.m_237110_("screen.equipmentpresets.page", f_97732_.page() + 1, f_97732_.pages()), 296, 124, 0x404040, false);
        g.m_280614_(f_96547_, Component.m_237115_("screen.equipmentpresets.active").m_130946_(": ").m_130946_(f_97732_.name(f_97732_.active())), 8, 136, 0x205020, false);
        g.m_280614_(f_96547_, Component.m_237115_("screen.equipmentpresets.click_hint"), 8, 149, 0x505050, false);
        g.m_280614_(f_96547_, this.f_169604_, 128, 143, 0x404040, false);
    }

    /**
     * While the rename box has focus, every key except code 256 is handled by the box alone.
     */
    @Override public boolean m_7933_(int key, int scan, int mods) { if (rename != null && rename.m_93696_() && key != 256) return rename.m_7933_(key, scan, mods); return super.m_7933_(key, scan, mods); }
}
