/*
 * Builds a paged screen of sliders for every NvgVisualTuningConfig.Field, editing one of two
 * settings sets chosen by whiteTab through NvgVisualTuningConfig.get. Sizes are re-derived from
 * f_96543_ and f_96544_ on each m_7856_, so rows per page, page count and positions follow the
 * current dimensions. Tab switches, page changes and reset run m_169413_ and then m_7856_, which
 * clamps page and adds the widgets again. Each SettingSlider writes into the shared settings
 * object as it moves, and NvgVisualTuningConfig.save runs from both the save button and m_7379_.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.client.renderer.NvgVisualTuningConfig;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class NvgVisualTuningScreen extends Screen {
    /**
     * Picks which settings set is edited and which tab label carries the bullet marker.
     */
    private boolean whiteTab;
    private int page;

    public NvgVisualTuningScreen(boolean whiteTab) { super(Component.m_237115_("screen.minefen_armor.ui.nvg_title")); this.whiteTab = whiteTab; }

    /**
     * f_96543_ less a 12-pixel margin on each side, capped at 590.
     */
    private int panelWidth() { return Math.min(f_96543_ - 24, 590); }
    /**
     * Two columns share the panel after 32 pixels of padding and gap; a 590 panel gives (590-32)/2
     * = 279.
     */
    private int columnWidth() { return (panelWidth() - 32) / 2; }
    private int firstX() { return (f_96543_ - panelWidth()) / 2 + 12; }
    /**
     * Rows of 24 pixels fit between the sliders' top at 82 and the bottom controls, with a minimum
     * of one; f_96544_ 400 gives (400-152)/24 = 10.
     */
    private int rowsPerPage() { return Math.max(1, (f_96544_ - 152) / 24); }
    private int pageSize() { return rowsPerPage() * 2; }
    /**
     * Ceiling division with a minimum of 1; 25 fields at 20 per page give (25+19)/20 = 2 pages.
     */
    private int pages() { return Math.max(1, (NvgVisualTuningConfig.Field.values().length + pageSize() - 1) / pageSize()); }

    @Override
    protected void m_7856_() {
        // Re-clamped because new dimensions can lower the page count.
        page = Math.max(0, Math.min(page, pages() - 1));
        int x = firstX(), w = columnWidth();
        m_142416_(TacticalButton.create(Component.m_237113_(whiteTab ? "" : "• ").m_7220_(Component.m_237115_("screen.minefen_armor.ui.gp")), b -> switchTab(false)).bounds(x, 36, w, 20).build());
        m_142416_(TacticalButton.create(Component.m_237113_(whiteTab ? "• " : "").m_7220_(Component.m_237115_("screen.minefen_armor.ui.wp")), b -> switchTab(true)).bounds(x + w + 8, 36, w, 20).build());
        var fields = NvgVisualTuningConfig.Field.values();
        var settings = NvgVisualTuningConfig.get(whiteTab);
        int start = page * pageSize(), end = Math.min(fields.length, start + pageSize());
        // Sliders fill the first column top to bottom, then the second
        for (int i = start; i < end; i++) {
            // With 10 rows per page, local index 13 lands in column 1, row 3.
            int local = i - start, col = local / rowsPerPage(), row = local % rowsPerPage();
            m_142416_(new SettingSlider(x + col * (w + 8), 82 + row * 24, w, 20, fields[i], settings));
        }
        // Paging buttons exist only when the fields overflow one page, and each is set by whether
        // a page lies in its direction.
        if (pages() > 1) {
            var previous = m_142416_(TacticalButton.create(Component.m_237115_("screen.minefen_armor.ui.previous"), b -> changePage(-1)).bounds(x, f_96544_ - 62, 66, 18).build());
            previous.f_93623_ = page > 0;
            // Placed so its right edge lines up with the second column's right edge at x + 2w + 8.
            var next = m_142416_(TacticalButton.create(Component.m_237115_("screen.minefen_armor.ui.next"), b -> changePage(1)).bounds(x + w * 2 + 8 - 66, f_96544_ - 62, 66, 18).build());
            next.f_93623_ = page + 1 < pages();
        }
        // The rebuild after reset recreates the sliders so they start from the reset values.
        m_142416_(TacticalButton.create(Component.m_237115_("screen.minefen_armor.ui.reset"), b -> { NvgVisualTuningConfig.reset(whiteTab); m_169413_(); m_7856_(); }).bounds(x, f_96544_ - 30, w, 20).build());
        m_142416_(TacticalButton.create(Component.m_237115_("screen.minefen_armor.ui.save_close"), b -> { NvgVisualTuningConfig.save(); m_7379_(); }).bounds(x + w + 8, f_96544_ - 30, w, 20).build());
    }

    private void changePage(int delta) {
        // Clamped, so a step past either end leaves page unchanged and skips the rebuild.
        int next = Math.max(0, Math.min(pages() - 1, page + delta));
        if (next == page) return;
        page = next;
        m_169413_();
        m_7856_();
    }

    private void switchTab(boolean white) {
        if (whiteTab == white) return;
        whiteTab = white;
        m_169413_();
        m_7856_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = (f_96543_ - panelWidth()) / 2;
        ArmorUiStyle.panel(graphics, x, 8, panelWidth(), f_96544_ - 14);
        ArmorUiStyle.label(graphics, f_96547_, f_96539_, x + 12, 18, panelWidth() - 24, 0xFFFFFFFF);
        ArmorUiStyle.label(graphics, f_96547_, Component.m_237115_("screen.minefen_armor.ui.nvg_hint"), x + 12, 64, panelWidth() - 24, 0xFFD0D0D0);
        graphics.m_280509_(x + 12, f_96544_ - 38, x + panelWidth() - 12, f_96544_ - 37, 0xFF979797);
        if (pages() > 1) {
            Component count = Component.m_237110_("screen.minefen_armor.ui.page", new Object[]{page + 1, pages()});
            graphics.m_280614_(f_96547_, count, (f_96543_ - f_96547_.m_92852_(count)) / 2, f_96544_ - 57, 0xFFD0D0D0, false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Saving here as well means leaving by this path keeps the edits, not only the save button.
     */
    @Override public void m_7379_() { NvgVisualTuningConfig.save(); super.m_7379_(); }
    @Override public boolean m_7043_() { return false; }

    private static final class SettingSlider extends TacticalSlider {
        private final NvgVisualTuningConfig.Field field;
        private final NvgVisualTuningConfig.PhosphorSettings settings;

        SettingSlider(int x, int y, int width, int height, NvgVisualTuningConfig.Field field, NvgVisualTuningConfig.PhosphorSettings settings) {
            // The slider starts at the current value normalized into 0..1, and m_5695_ then fills
            // in its label.
            super(x, y, width, height, Component.m_237119_(), toNormalized(settings.get(field), field));
            this.field = field;
            this.settings = settings;
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            // The decimal count comes from field.decimals, so 2 gives "%s: %.2f"; Locale.ROOT
            // keeps a dot as the separator.
            String format = "%s: %." + field.decimals + "f";
            String name = Component.m_237115_("screen.minefen_armor.ui.nvg_field." + field.name().toLowerCase(Locale.ROOT)).getString();
            m_93666_(Component.m_237113_(String.format(Locale.ROOT, format, name, settings.get(field))));
        }

        @Override
        protected void m_5697_() { settings.set(field, fromNormalized(f_93577_, field)); m_5695_(); }
        /**
         * A field whose max is not above min maps to 0, avoiding a zero or negative span;
         * otherwise the result is clamped to 0..1, so 1.5 in 0..2 gives 0.75.
         */
        private static double toNormalized(float value, NvgVisualTuningConfig.Field field) {
            if (field.max <= field.min) return 0.0D;
            return Math.max(0.0D, Math.min(1.0D, (value - field.min) / (field.max - field.min)));
        }
        /**
         * Inverse of toNormalized without clamping; 0.75 in 0..2 gives back 1.5.
         */
        private static float fromNormalized(double value, NvgVisualTuningConfig.Field field) { return (float) (field.min + (field.max - field.min) * value); }
    }
}
