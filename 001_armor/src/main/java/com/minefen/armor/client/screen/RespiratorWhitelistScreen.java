/*
 * Edits the list of effect ids that RespiratorEffectConfig holds, either directly on the client or
 * through RespiratorConfigNetwork. The first m_7856_ call settles once whether the screen is
 * remote. Local mode loads a snapshot and is editable at once. Remote mode sends a read request
 * tagged with a random token and stays locked until receive accepts a reply carrying that token.
 * Later m_7856_ calls only rebuild widgets from entries, scroll and status. Saves send the
 * revision they were based on, so a stale write can come back as a conflict, and status is always
 * a key suffix under screen.minefen_armor.respirator.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.config.RespiratorEffectConfig;
import com.minefen.armor.network.RespiratorConfigNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Compact respirator allow-list manager for local play and remote admins.
 */
public final class RespiratorWhitelistScreen extends Screen {
    private final Screen parent;
    /**
     * Random per screen instance; replies with another token are ignored in receive.
     */
    private final long token = new Random().nextLong();
    private final List<String> entries = new ArrayList<>();
    /**
     * Last list known to be stored; save stays disabled while entries equals it.
     */
    private List<String> saved = List.of();
    private EditBox input;
    private Button add;
    private Button save;
    /**
     * Guards the mode decision and first load, because m_7856_ runs again on every rebuild.
     */
    private boolean initialized;
    private boolean remote;
    private boolean editable;
    /**
     * True between sending a request and receive; locks the input and all edit buttons.
     */
    private boolean waiting;
    /**
     * Revision of the stored list that edits are based on, sent back with each save.
     */
    private int revision;
    private int scroll;
    private String status = "loading";

    public RespiratorWhitelistScreen(Screen parent) {
        super(text("title"));
        this.parent = parent;
    }

    private static Component text(String key, Object... values) {
        // Every key gets the respirator prefix; values fill placeholders, as in the count line.
        return Component.m_237110_("screen.minefen_armor.respirator." + key, values);
    }

    private int panelWidth() {
        return Math.min(430, this.f_96543_ - 16);
    }

    private int panelHeight() {
        return Math.min(276, this.f_96544_ - 12);
    }

    private int x() {
        return (this.f_96543_ - panelWidth()) / 2;
    }

    private int y() {
        return (this.f_96544_ - panelHeight()) / 2;
    }

    private int rows() {
        // Rows of 25 px that fit below the fixed 162 px of content, at least one; a 276 px panel
        // gives 114 / 25 = 4 rows.
        return Math.max(1, (panelHeight() - 162) / 25);
    }

    @Override
    protected void m_7856_() {
        if (!initialized) {
            initialized = true;
            // Remote only when both f_96541_.m_91403_() and f_91073_ are non-null; otherwise the
            // config is edited directly.
            remote = f_96541_ != null && f_96541_.m_91403_() != null && f_96541_.f_91073_ != null;
            if (remote) {
                // The server is asked only if it has the channel; otherwise status is
                // "unsupported" and editable stays false.
                if (RespiratorConfigNetwork.CHANNEL.isRemotePresent(f_96541_.m_91403_().m_104910_())) {
                    waiting = true;
                    // A read request: the false flag, revision 0 and an empty list carry no
                    // changes.
                    RespiratorConfigNetwork.CHANNEL.sendToServer(
                        new RespiratorConfigNetwork.Request(token, false, 0, List.of()));
                } else {
                    status = "unsupported";
                }
            } else {
                // Local mode loads the snapshot and is editable at once.
                var snapshot = RespiratorEffectConfig.snapshot();
                install(snapshot.effects(), snapshot.revision());
                editable = true;
                status = "local";
            }
        }

        // The typed text is carried over because the input box is recreated on each rebuild.
        String draft = input == null ? "" : input.m_94155_();
        int x = x() + 12;
        int y = y();
        int w = panelWidth() - 24;
        input = new EditBox(f_96547_, x, y + 67, w - 58, 18, text("id"));
        input.m_94199_(256);
        input.m_257771_(Component.m_237113_("modid:effect_id"));
        input.m_94144_(draft);
        input.m_94186_(editable && !waiting);
        m_142416_(input);
        add = m_142416_(TacticalButton.create(text("add"), b -> addEntry())
            .bounds(x + w - 52, y + 66, 52, 20).build());

        // Clamps scroll to the last full page; 10 entries and 4 rows allow 0 to 6.
        scroll = Math.max(0, Math.min(scroll, Math.max(0, entries.size() - rows())));
        for (int i = scroll; i < Math.min(entries.size(), scroll + rows()); i++) {
            // Captures the position for the lambda; removal is by index and the rebuild that
            // follows makes fresh buttons with current indices.
            int index = i;
            TacticalButton remove = m_142416_(TacticalButton.create(Component.m_237113_("−"), b -> {
                entries.remove(index);
                status = "changed";
                m_232761_();
            }).bounds(x + w - 24, y + 94 + (i - scroll) * 25, 24, 19).build());
            remove.f_93623_ = editable && !waiting;
        }
        m_142416_(TacticalButton.create(text("back"), b -> m_7379_())
            .bounds(x, y + panelHeight() - 28, 72, 18).build());
        TacticalButton up = m_142416_(TacticalButton.create(Component.m_237113_("↑"), b -> {
            scroll = Math.max(0, scroll - rows());
            m_232761_();
        }).bounds(x + w - 151, y + panelHeight() - 28, 24, 18).build());
        TacticalButton down = m_142416_(TacticalButton.create(Component.m_237113_("↓"), b -> {
            // Pages down by a whole page, stopping at the last full page.
            scroll = Math.min(Math.max(0, entries.size() - rows()), scroll + rows());
            m_232761_();
        }).bounds(x + w - 124, y + panelHeight() - 28, 24, 18).build());
        // The arrows are inactive when no further page exists in that direction.
        up.f_93623_ = scroll > 0;
        down.f_93623_ = scroll + rows() < entries.size();
        save = m_142416_(TacticalButton.create(text("save"), b -> saveChanges())
            .bounds(x + w - 84, y + panelHeight() - 28, 84, 18).build());
        // Re-checks add and save on every keystroke.
        input.m_94151_(s -> refreshButtons());
        refreshButtons();
    }

    /**
     * Valid means non-blank, not already listed after trimming, under the cap of 128, and
     * normalized into exactly one id; an IllegalArgumentException from normalize counts as
     * invalid.
     */
    private boolean validInput() {
        try {
            return !input.m_94155_().isBlank()
                && !entries.contains(input.m_94155_().trim())
                && entries.size() < 128
                && RespiratorEffectConfig.normalize(List.of(input.m_94155_())).size() == 1;
        } catch (IllegalArgumentException ignored) {
            return false;
        }
    }

    private void refreshButtons() {
        if (add != null) add.f_93623_ = editable && !waiting && validInput();
        // Comparison is by content and order, so adding then removing the same id disables save
        // again.
        if (save != null) save.f_93623_ = editable && !waiting && !entries.equals(saved);
    }

    private void addEntry() {
        if (!editable || waiting || !validInput()) return;
        entries.add(input.m_94155_().trim());
        input.m_94144_("");
        status = "changed";
        // Jumps to the last page so the new entry is visible; 6 entries and 4 rows give scroll 2.
        scroll = Math.max(0, entries.size() - rows());
        m_232761_();
    }

    private void install(List<String> values, int newRevision) {
        entries.clear();
        entries.addAll(values);
        // A separate copy so later edits to entries never change the saved baseline.
        saved = List.copyOf(values);
        revision = newRevision;
    }

    private void saveChanges() {
        if (!editable || waiting) return;
        if (remote) {
            // Remote saves lock the screen until the server's reply arrives in receive.
            waiting = true;
            status = "loading";
            RespiratorConfigNetwork.CHANNEL.sendToServer(
                new RespiratorConfigNetwork.Request(token, true, revision, entries));
        } else {
            try {
                // A false result means the stored revision moved on. The snapshot is reloaded
                // either way, so a conflict replaces local edits with the stored list; on an
                // exception the edits are kept.
                status = RespiratorEffectConfig.save(revision, entries) ? "saved" : "conflict";
                var snapshot = RespiratorEffectConfig.snapshot();
                install(snapshot.effects(), snapshot.revision());
            } catch (Exception ex) {
                status = "io_error";
            }
        }
        m_232761_();
    }

    public void receive(RespiratorConfigNetwork.Response response) {
        // Drops replies meant for another screen, and any reply while in local mode.
        if (response.token() != token || !remote) return;
        waiting = false;
        // The server decides whether this player may edit.
        editable = response.editable();
        status = response.status();
        install(response.effects(), response.revision());
        m_232761_();
    }

    @Override
    public void m_86600_() {
        input.m_94120_();
    }

    @Override
    public boolean m_7933_(int key, int scan, int modifiers) {
        // Enter or keypad Enter in the id field adds the entry
        if ((key == 257 || key == 335) && input.m_93696_()) {
            addEntry();
            return true;
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override
    public boolean m_6050_(double mx, double my, double amount) {
        // Only the wheel over the list area scrolls, one row per notch; signum ignores the wheel's
        // magnitude.
        if (mx >= x() && mx < x() + panelWidth() && my >= y() + 92 && my < y() + 94 + rows() * 25) {
            scroll = Math.max(0, Math.min(Math.max(0, entries.size() - rows()),
                scroll - (int) Math.signum(amount)));
            m_232761_();
            return true;
        }
        return super.m_6050_(mx, my, amount);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xB0141714);
        int x = x();
        int y = y();
        int w = panelWidth();
        ArmorUiStyle.panel(g, x, y, w, panelHeight());
        ArmorUiStyle.label(g, f_96547_, f_96539_, x + 12, y + 10, w - 24, 0xFFFFFFFF);
        g.m_280554_(f_96547_, text("hint"), x + 12, y + 30, w - 24, 0xFFD0D0D0);
        for (int i = scroll; i < Math.min(entries.size(), scroll + rows()); i++) {
            String id = entries.get(i);
            // An id whose effect is not registered shows the "unloaded" text in amber instead of
            // the effect's name.
            var effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation(id));
            int ry = y + 95 + (i - scroll) * 25;
            ArmorUiStyle.label(g, f_96547_, Component.m_237113_(id), x + 12, ry, w - 55, 0xFFFFFFFF);
            ArmorUiStyle.label(g, f_96547_, effect == null ? text("unloaded")
                : Component.m_237115_(effect.m_19481_()), x + 12, ry + 10, w - 55,
                effect == null ? 0xFFB6A471 : 0xFFD0D0D0);
        }
        if (entries.isEmpty()) {
            g.m_280614_(f_96547_, text("empty"), x + 12, y + 100, 0xFFD0D0D0, false);
        }
        Component feedback = text(status);
        // Typed text that fails validation overrides the status with "duplicate" or "invalid".
        if (!waiting && !input.m_94155_().isBlank() && !validInput()) {
            feedback = text(entries.contains(input.m_94155_().trim()) ? "duplicate" : "invalid");
        }
        ArmorUiStyle.label(g, f_96547_, feedback, x + 12, y + panelHeight() - 60, w - 24, 0xFFCECCA9);
        // Shows the entry count together with the cap of 128.
        ArmorUiStyle.label(g, f_96547_, text("count", entries.size(), 128),
            x + 12, y + panelHeight() - 45, w - 24, 0xFFD0D0D0);
        super.m_88315_(g, mx, my, partial);
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }
}
