/*
 * Edits a list of item ids for the plate whitelist, either on the server through
 * PlateConfigNetwork or in local defaults through PlateWhitelistEditor. The first m_7856_ picks
 * the mode and loads the list; every m_7856_ rebuilds the widgets while keeping the typed draft
 * and clamping scroll. Remote saves send the entries with the revision last installed, then block
 * edits until a Response carrying this screen's random token arrives. install replaces both
 * entries and the saved copy, and the save button is enabled only while the two differ. status
 * holds a translation-key suffix shown as feedback.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.config.PlateWhitelistEditor;
import com.minefen.armor.network.PlateConfigNetwork;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class PlateWhitelistScreen extends Screen {
    private final Screen parent;
    /**
     * A random token per screen instance; receive drops any reply that carries a different one.
     */
    private final long token = new Random().nextLong();
    private final List<String> entries = new ArrayList<>();
    /**
     * The last installed list, compared with entries to decide whether there is anything to save.
     */
    private List<String> saved = List.of();
    private EditBox input;
    private Button add, save;
    /**
     * initialized lets the loading branch run once; remote selects network mode; waiting blocks
     * edits while a request is outstanding.
     */
    private boolean initialized, remote, editable, waiting;
    /**
     * Revision of the loaded list, sent back with every save; a false result from saveDefaults
     * shows "conflict".
     */
    private int revision;
    private int scroll;
    private String status = "loading";

    public PlateWhitelistScreen(Screen parent) { super(text("title")); this.parent = parent; }
    private static Component text(String key, Object... values) { return Component.m_237110_("screen.minefen_armor.plate_whitelist." + key, values); }
    private int panelWidth() { return Math.min(430, f_96543_ - 16); }
    private int panelHeight() { return Math.min(276, f_96544_ - 12); }
    private int x() { return (f_96543_ - panelWidth()) / 2; }
    private int y() { return (f_96544_ - panelHeight()) / 2; }
    /**
     * Rows of 25 pixels in the space left after 162 pixels of header and footer, with a minimum of
     * one; a height of 276 gives (276-162)/25 = 4.
     */
    private int rows() { return Math.max(1, (panelHeight() - 162) / 25); }

    @Override protected void m_7856_() {
        if (!initialized) {
            initialized = true;
            // Remote mode requires f_96541_, its m_91403_ and f_91073_ all to be present;
            // otherwise the local defaults are edited.
            remote = f_96541_ != null && f_96541_.m_91403_() != null && f_96541_.f_91073_ != null;
            if (remote) {
                // Without the channel on the other side, the list stays empty and read-only with
                // status "unsupported".
                if (PlateConfigNetwork.CHANNEL.isRemotePresent(f_96541_.m_91403_().m_104910_())) {
                    waiting = true;
                    // A read request: the flag is false, the revision 0 and the list empty; the
                    // reply comes in through receive.
                    PlateConfigNetwork.CHANNEL.sendToServer(new PlateConfigNetwork.Request(token, false, 0, List.of()));
                } else status = "unsupported";
            } else {
                // A read failure leaves the screen read-only with status io_error.
                try { var snapshot = PlateWhitelistEditor.defaultSnapshot(); install(snapshot.items(), snapshot.revision()); editable = true; status = "local"; }
                catch (IOException ex) { editable = false; status = "io_error"; }
            }
        }
        // The box is created anew on each call, so its text is carried over here.
        String draft = input == null ? "" : input.m_94155_();
        int x = x() + 12, y = y(), w = panelWidth() - 24;
        input = new EditBox(f_96547_, x, y + 67, w - 58, 18, text("id")); input.m_94199_(256); input.m_257771_(Component.m_237113_("modid:chestplate_id")); input.m_94144_(draft); input.m_94186_(editable && !waiting); m_142416_(input);
        add = m_142416_(TacticalButton.create(text("add"), b -> addEntry()).bounds(x + w - 52, y + 66, 52, 20).build());
        // Clamped so a removal or resize never leaves scroll beyond the last full page.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, entries.size() - rows())));
        for (int i = scroll; i < Math.min(entries.size(), scroll + rows()); i++) {
            // index is copied into a local so each lambda removes its own row.
            int index = i; TacticalButton remove = m_142416_(TacticalButton.create(Component.m_237113_("\u2212"), b -> { entries.remove(index); status = "changed"; m_232761_(); }).bounds(x + w - 24, y + 94 + (i - scroll) * 25, 24, 19).build());
            remove.f_93623_ = editable && !waiting;
        }
        m_142416_(TacticalButton.create(text("back"), b -> m_7379_()).bounds(x, y + panelHeight() - 28, 72, 18).build());
        TacticalButton up = m_142416_(TacticalButton.create(Component.m_237113_("↑"), b -> { scroll = Math.max(0, scroll - rows()); m_232761_(); }).bounds(x + w - 151, y + panelHeight() - 28, 24, 18).build());
        // Both arrows move by a full page of rows; down stops where the last page is still full.
        TacticalButton down = m_142416_(TacticalButton.create(Component.m_237113_("↓"), b -> { scroll = Math.min(Math.max(0, entries.size() - rows()), scroll + rows()); m_232761_(); }).bounds(x + w - 124, y + panelHeight() - 28, 24, 18).build());
        up.f_93623_ = scroll > 0; down.f_93623_ = scroll + rows() < entries.size();
        save = m_142416_(TacticalButton.create(text("save"), b -> saveChanges()).bounds(x + w - 84, y + panelHeight() - 28, 84, 18).build());
        input.m_94151_(s -> refreshButtons());
        refreshButtons();
    }

    /**
     * Valid when the text is non-blank, not already listed after trimming, the list is under the
     * 512 cap, and normalize returns exactly one entry; an IllegalArgumentException counts as
     * invalid.
     */
    private boolean validInput() { try { return !input.m_94155_().isBlank() && !entries.contains(input.m_94155_().trim()) && entries.size() < 512 && PlateWhitelistEditor.normalize(List.of(input.m_94155_())).size() == 1; } catch (IllegalArgumentException ignored) { return false; } }
    private void refreshButtons() { if (add != null) add.f_93623_ = editable && !waiting && validInput(); if (save != null) save.f_93623_ = editable && !waiting && !entries.equals(saved); }
    /**
     * Scrolls to the end so the new entry is visible.
     */
    private void addEntry() { if (editable && !waiting && validInput()) { entries.add(input.m_94155_().trim()); input.m_94144_(""); status = "changed"; scroll = Math.max(0, entries.size() - rows()); m_232761_(); } }
    /**
     * saved is an immutable copy, so later edits to entries make the two differ.
     */
    private void install(List<String> values, int newRevision) { entries.clear(); entries.addAll(values); saved = List.copyOf(values); revision = newRevision; }
    private void saveChanges() {
        if (!editable || waiting) return;
        // Remote mode marks waiting and sends the entries, and the result arrives through receive.
        // Local mode writes the defaults and then reloads the snapshot so entries and revision
        // match what was stored.
        if (remote) { waiting = true; status = "loading"; PlateConfigNetwork.CHANNEL.sendToServer(new PlateConfigNetwork.Request(token, true, revision, entries)); }
        else try { status = PlateWhitelistEditor.saveDefaults(revision, entries) ? "saved" : "conflict"; var snapshot = PlateWhitelistEditor.defaultSnapshot(); install(snapshot.items(), snapshot.revision()); }
        catch (Exception ex) { status = "io_error"; }
        m_232761_();
    }

    public void receive(PlateConfigNetwork.Response response) {
        // Ignores replies meant for other screens, and any reply while in local mode.
        if (response.token() != token || !remote) return;
        // The server reply decides editability and status and replaces the list.
        waiting = false; editable = response.editable(); status = response.status(); install(response.items(), response.revision()); m_232761_();
    }

    @Override public void m_86600_() { input.m_94120_(); }
    // 257 and 335 are Enter and keypad Enter
    @Override public boolean m_7933_(int key, int scan, int modifiers) { if ((key == 257 || key == 335) && input.m_93696_()) { addEntry(); return true; } return super.m_7933_(key, scan, modifiers); }
    /**
     * The wheel moves one row per event over the list area, since signum reduces any amount to ±1;
     * a positive amount scrolls up, clamped like the arrows.
     */
    @Override public boolean m_6050_(double mx, double my, double amount) { if (mx >= x() && mx < x() + panelWidth() && my >= y() + 92 && my < y() + 94 + rows() * 25) { scroll = Math.max(0, Math.min(Math.max(0, entries.size() - rows()), scroll - (int) Math.signum(amount))); m_232761_(); return true; } return super.m_6050_(mx, my, amount); }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xB0141714);
        int x = x(), y = y(), w = panelWidth(); ArmorUiStyle.panel(g, x, y, w, panelHeight()); ArmorUiStyle.label(g, f_96547_, f_96539_, x + 12, y + 10, w - 24, 0xFFFFFFFF);
        g.m_280554_(f_96547_, text(remote ? "hint" : "default_hint"), x + 12, y + 30, w - 24, 0xFFD0D0D0);
        for (int i = scroll; i < Math.min(entries.size(), scroll + rows()); i++) {
            // Ids not found in ForgeRegistries.ITEMS show an "unloaded" line in a yellow tint
            // instead of the item name.
            String id = entries.get(i); ResourceLocation itemId = new ResourceLocation(id); Item effect = ForgeRegistries.ITEMS.containsKey(itemId) ? ForgeRegistries.ITEMS.getValue(itemId) : null;
            int ry = y + 95 + (i - scroll) * 25; ArmorUiStyle.label(g, f_96547_, Component.m_237113_(id), x + 12, ry, w - 55, 0xFFFFFFFF);
            ArmorUiStyle.label(g, f_96547_, effect == null ? text("unloaded") : Component.m_237115_(effect.m_5524_()), x + 12, ry + 10, w - 55, effect == null ? 0xFFB6A471 : 0xFFD0D0D0);
        }
        if (entries.isEmpty()) g.m_280614_(f_96547_, text("empty"), x + 12, y + 100, 0xFFD0D0D0, false);
        Component feedback = text(status);
        // While idle, a problem with the typed id replaces the status line, worded as duplicate
        // when the trimmed id is already listed.
        if (!waiting && !input.m_94155_().isBlank() && !validInput()) feedback = text(entries.contains(input.m_94155_().trim()) ? "duplicate" : "invalid");
        ArmorUiStyle.label(g, f_96547_, feedback, x + 12, y + panelHeight() - 60, w - 24, 0xFFCECCA9);
        ArmorUiStyle.label(g, f_96547_, text("count", entries.size(), 512), x + 12, y + panelHeight() - 45, w - 24, 0xFFD0D0D0);
        super.m_88315_(g, mx, my, partial);
    }

    /**
     * Returns to parent without saving, so unsaved entries are not written.
     */
    @Override public void m_7379_() { if (f_96541_ != null) f_96541_.m_91152_(parent); }
}
