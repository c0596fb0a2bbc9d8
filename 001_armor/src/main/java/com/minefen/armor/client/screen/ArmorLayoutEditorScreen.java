/*
 * Client screen for editing armor layouts for the vest, helmet or belt currently shown, one mount
 * path at a time. Category buttons pick the equipment, a mount navigator picks the path, and tabs
 * pick what to edit: the entry hotspot, the allowed attachments, attachment placement transforms,
 * child mounts, or menu camera presets. Every button changes objects from ArmorLayoutConfig in
 * place and then calls rebuildEditorWidgets, which builds the whole left panel again from the
 * state fields (mode, editorPage, the pinned placement target and the copy selections). Copy
 * actions, marker scale changes and NVG pivot hops write to disk at once. Other edits stay in
 * memory until the save button calls ArmorLayoutConfig.save.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.client.renderer.NvgEditorPreviewState;
import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.AttachmentLayoutConfig;
import com.minefen.armor.config.ChildMountRuleConfig;
import com.minefen.armor.config.HotspotConfig;
import com.minefen.armor.config.MenuCameraConfig;
import com.minefen.armor.config.MountRuleConfig;
import com.minefen.armor.config.NvgPivotConfig;
import com.minefen.armor.config.PreviewLayoutConfig;
import com.minefen.armor.config.TransformConfig;
import com.minefen.armor.content.AttachmentCatalog;
import com.minefen.armor.content.AttachmentDefinition;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.MountInterface;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.loadout.VestLoadout;
import com.minefen.armor.network.ModNetwork;
import com.minefen.armor.registry.ModItems;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Uses the parent's vestItem, vestStack, selectedMountPath and visibleHotspots as shared state:
 * the tabs read the selected path from them, and several actions reassign selectedMountPath or
 * write config objects back into visibleHotspots.
 */
public final class ArmorLayoutEditorScreen extends ArmorConfiguratorScreen {
    /**
     * Left-panel geometry. Every editor widget lies between EDIT_X and EDIT_X + EDIT_WIDTH (10 to
     * 200), which is why the mouse handlers treat x below 210 as the panel and x at or beyond 210
     * as the preview.
     */
    private static final int EDIT_X = 10;
    private static final int EDIT_WIDTH = 190;
    private static final int BUTTON_H = 16;
    private static final int GAP = 2;
    /**
     * Height kept clear at the bottom for the save row. contentBottom and the copy-button fit
     * checks stop content this far above f_96544_.
     */
    private static final int BOTTOM_RESERVED = 30;

    /**
     * Selects which tab's content rebuildEditorWidgets builds under the navigator. It is reset to
     * ENTRY whenever the equipment category changes.
     */
    private Mode mode = Mode.ENTRY;
    /**
     * Assigned only by buildChildWidgets when an attachment is mounted at the path, and nulled at
     * the start of every rebuild, so addChildMount does nothing unless the child tab is showing
     * its text box.
     */
    private net.minecraft.client.gui.components.EditBox childIdBox;
    /**
     * Set by a left press inside the preview in PREVIEW mode and cleared on release. Mode and
     * category switches also clear it so a drag cannot carry across tabs.
     */
    private boolean draggingModelPosition;
    /**
     * Position in whichever copy-target list the placement tab shows. It is wrapped with floorMod
     * each time the list is built because NVG and variant lists differ in size, and it is reset to
     * 0 whenever a new placement target is pinned.
     */
    private int copyTargetIndex;
    /**
     * Chosen source and target vest ids for cross-vest copying. A null or stale value is replaced
     * with a default the next time buildCrossVestCopyWidgets runs.
     */
    private String vestCopySourceVestId;
    private String vestCopyTargetVestId;
    /**
     * One page index shared by every paged view: allowed list, child list and compact placement.
     * Scroll and arrows may push it out of range, and each builder folds it back with floorMod
     * against its own page count.
     */
    private int editorPage;
    /**
     * Written by buildPlacementWidgets so the scroll handler knows whether the placement tab is
     * currently split into two pages.
     */
    private boolean placementCompactPages;
    /**
     * Pinned placement target. placementTargetId is honoured only while selectedMountPath still
     * equals placementTargetMountPath, so switching mounts drops the pin automatically.
     */
    private String placementTargetMountPath;
    private ResourceLocation placementTargetId;
    /**
     * Chooses between the raised and lowered NVG transform in the placement tab and its readout.
     * It is ignored when the NVG is bound to a G24 parent, which has a single mount transform.
     */
    private boolean editRaisedNvgPlacement;
    /**
     * Start time of the preview arm-raise animation, in epoch milliseconds. A value of zero or
     * less makes previewArmRaiseProgress report a fully raised arm.
     */
    private long editorArmRaiseStartMs;
    private EditorEquipmentCategory editorEquipmentCategory = EditorEquipmentCategory.VEST;
    /**
     * Index into CAMERA_PRESET_KEYS. It starts at 2 ("vest") to match the default VEST category.
     */
    private int cameraPresetIndex = 2;

    /**
     * Order matters: switchMode maps HELMET to 1, VEST to 2 and BELT to 3. Index 0 ("main") is
     * reachable only by cycling with the preset button in the camera tab.
     */
    private static final java.util.List<String> CAMERA_PRESET_KEYS = List.of("main", "helmet", "vest", "belt");

    /**
     * Restarts the arm-raise clock. It then runs refreshVest and the hotspot migration before
     * widgets are built, so the first build already sees model-space hotspot coordinates. The
     * world camera starts at the preset for the current category only when f_96541_ is non-null.
     */
    @Override protected void m_7856_() {
        editorArmRaiseStartMs = System.currentTimeMillis();
        refreshVest();
        migrateVisibleHotspotsToModelSpace();
        rebuildEditorWidgets();
        if (f_96541_ != null) ConfiguratorWorldCamera.begin(f_96541_, ArmorLayoutConfig.menuCamera(editorCameraKey()));
    }

    /**
     * Clears the NVG preview flag before delegating, so the preview turned on by the placement tab
     * does not outlive this screen.
     */
    @Override public void m_7861_() {
        NvgEditorPreviewState.clear();
        super.m_7861_();
    }

    /**
     * Smoothstep over 280 ms: t is the clamped fraction of elapsed time and the result is
     * t²(3−2t). For example, 140 ms gives t = 0.5 and progress 0.5, while 70 ms gives t = 0.25 and
     * progress 0.25·0.25·2.5 ≈ 0.156.
     */
    @Override protected float previewArmRaiseProgress() {
        if (editorArmRaiseStartMs <= 0L) return 1.0F;
        float t = Math.max(0.0F, Math.min(1.0F, (System.currentTimeMillis() - editorArmRaiseStartMs) / 280.0F));
        return t * t * (3.0F - 2.0F * t);
    }

    @Override protected boolean useTacticalConfiguratorUi() { return false; }

    @Override protected boolean useWorldCameraPreview() { return true; }

    /**
     * Live hotspots are drawn whenever any equipment item is loaded, whatever the tab.
     */
    @Override public boolean shouldRenderLiveWorldHotspots() {
        return vestItem != null;
    }

    /**
     * Maps the equipment category to its menu camera key. These are the same strings as in
     * CAMERA_PRESET_KEYS, except "main".
     */
    private String editorCameraKey() {
        return switch (editorEquipmentCategory) {
            case HELMET -> "helmet";
            case BELT -> "belt";
            case VEST -> "vest";
        };
    }

    @Override protected Component leftHeaderTitle() { return Component.m_237113_("护甲布局编辑器"); }

    /**
     * Category-specific translation key shown when the chosen equipment is not present. The render
     * override below picks the same keys.
     */
    @Override protected Component missingEquipmentMessage() {
        return switch (editorEquipmentCategory) {
            case HELMET -> Component.m_237115_("screen.minefen_armor.no_helmet");
            case BELT -> Component.m_237115_("screen.minefen_armor.no_belt");
            case VEST -> Component.m_237115_("screen.minefen_armor.no_vest");
        };
    }

    @Override protected boolean showLeftPlatformInfo() { return false; }

    /**
     * Builds the entire left panel from current state. It is called after almost every button
     * action, so each closure captures values as they were at build time and then triggers another
     * rebuild. m_169413_ runs before any widget is added again.
     */
    private void rebuildEditorWidgets() {
        // Reset the NVG preview state; the placement tab turns it back on when an NVG is edited.
        NvgEditorPreviewState.clear();
        this.m_169413_();
        childIdBox = null;
        // The three category buttons split the 190 px width with 3 px gaps: (190 − 6) / 3 = 61 px
        // each, placed at x = 10, 74 and 138.
        int categoryY = 32;
        int categoryGap = 3;
        int categoryW = (EDIT_WIDTH - categoryGap * 2) / 3;
        addEquipmentCategoryButton(EditorEquipmentCategory.VEST, "背心", EDIT_X, categoryY, categoryW);
        addEquipmentCategoryButton(EditorEquipmentCategory.HELMET, "头盔", EDIT_X + categoryW + categoryGap, categoryY, categoryW);
        addEquipmentCategoryButton(EditorEquipmentCategory.BELT, "腰带", EDIT_X + (categoryW + categoryGap) * 2, categoryY, categoryW);
        // Without loaded equipment or a selected mount path, only the category row is built. The
        // tabs, navigator and bottom save/open buttons are skipped as well.
        if (vestItem == null || selectedMountPath == null) return;
        // Reserve tab + mount-navigator rows before content widgets.
        int tabY = categoryY + BUTTON_H + 5;
        int tabGap = GAP;
        // Five tabs share the width with 2 px gaps: (190 − 8) / 5 = 36 px each.
        int tabW = (EDIT_WIDTH - tabGap * 4) / 5;
        addTab(Mode.ENTRY, "入口", EDIT_X, tabY, tabW);
        addTab(Mode.ALLOWED, "允许", EDIT_X + tabW + tabGap, tabY, tabW);
        addTab(Mode.PLACEMENT, "位置", EDIT_X + (tabW + tabGap) * 2, tabY, tabW);
        addTab(Mode.CHILD, "二级", EDIT_X + (tabW + tabGap) * 3, tabY, tabW);
        addTab(Mode.CAMERA, "镜头", EDIT_X + (tabW + tabGap) * 4, tabY, tabW);
        int navY = tabY + BUTTON_H + 5;
        // Every navigator button resets editorPage to 0, because the new mount has a different
        // list length. The centre button showing the mount name also steps forward, like ">".
        this.m_142416_(TacticalButton.create(Component.m_237113_("<"), b -> { editorPage = 0; cycleMount(-1); rebuildEditorWidgets(); }).bounds(EDIT_X, navY, 24, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(mountPathName(selectedMountPath), b -> { editorPage = 0; cycleMount(1); rebuildEditorWidgets(); }).bounds(EDIT_X + 27, navY, EDIT_WIDTH - 54, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_(">"), b -> { editorPage = 0; cycleMount(1); rebuildEditorWidgets(); }).bounds(EDIT_X + EDIT_WIDTH - 24, navY, 24, BUTTON_H).build());
        int y = navY + BUTTON_H + 6;
        switch (mode) {
            case ENTRY -> buildEntryWidgets(EDIT_X, y);
            case ALLOWED -> buildAllowedWidgets(EDIT_X, y);
            case PLACEMENT -> buildPlacementWidgets(EDIT_X, y);
            case CHILD -> buildChildWidgets(EDIT_X, y);
            case PREVIEW -> buildPreviewWidgets(EDIT_X, y);
            case CAMERA -> buildCameraWidgets(EDIT_X, y);
        }
        // Bottom row is pinned BUTTON_H + 6 px above f_96544_, but never above y = 4 on a very
        // short screen.
        int bottomY = Math.max(4, f_96544_ - BUTTON_H - 6);
        int bottomButtonW = 93;
        // Writes the whole layout config, then shows a confirmation through f_96541_.f_91074_ when
        // both are non-null. This is the only way non-copy edits from the tabs reach disk.
        this.m_142416_(TacticalButton.create(Component.m_237115_("screen.minefen_armor.save_layout"), b -> { ArmorLayoutConfig.save(); if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5661_(Component.m_237115_("screen.minefen_armor.saved"), true); }).bounds(EDIT_X, bottomY, bottomButtonW, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237115_("screen.minefen_armor.open_configurator"), b -> { if (f_96541_ != null) f_96541_.m_91152_(new ArmorConfiguratorScreen()); }).bounds(EDIT_X + bottomButtonW + GAP * 2, bottomY, bottomButtonW, BUTTON_H).build());
    }

    /**
     * Prefixes the active tab's label with a bullet. The closure switches mode, which in turn
     * rebuilds with the new marker.
     */
    private void addTab(Mode target, String label, int x, int y, int w) {
        Component text = Component.m_237113_((mode == target ? "• " : "") + label);
        this.m_142416_(TacticalButton.create(text, b -> switchMode(target)).bounds(x, y, w, BUTTON_H).build());
    }

    private void addEquipmentCategoryButton(EditorEquipmentCategory target, String label, int x, int y, int w) {
        Component text = Component.m_237113_((editorEquipmentCategory == target ? "• " : "") + label);
        this.m_142416_(TacticalButton.create(text, b -> switchEquipmentCategory(target)).bounds(x, y, w, BUTTON_H).build());
    }

    /**
     * Clicking the active category does nothing. Otherwise every selection tied to the old
     * equipment is dropped (page, tab, pinned placement target, cross-vest choices, drag) before
     * the matching select*Equipment call loads the new item. Migration and the camera preset
     * follow so the new equipment's hotspots and view are ready before the rebuild.
     */
    private void switchEquipmentCategory(EditorEquipmentCategory target) {
        if (editorEquipmentCategory == target) return;
        editorEquipmentCategory = target;
        editorPage = 0;
        mode = Mode.ENTRY;
        placementTargetMountPath = null;
        placementTargetId = null;
        vestCopySourceVestId = null;
        vestCopyTargetVestId = null;
        draggingModelPosition = false;
        if (target == EditorEquipmentCategory.VEST) selectVestEquipment();
        else if (target == EditorEquipmentCategory.HELMET) selectHelmetEquipment();
        else selectBeltEquipment();
        migrateVisibleHotspotsToModelSpace();
        ConfiguratorWorldCamera.applyPreset(ArmorLayoutConfig.menuCamera(editorCameraKey()));
        rebuildEditorWidgets();
    }

    /**
     * Entering the camera tab aligns cameraPresetIndex with the category (HELMET 1, VEST 2, BELT
     * 3) and applies that preset, so the tab starts on the camera for the equipment being edited.
     */
    private void switchMode(Mode next) {
        mode = next;
        if (next == Mode.CAMERA) {
            cameraPresetIndex = switch (editorEquipmentCategory) {
                case HELMET -> 1;
                case BELT -> 3;
                case VEST -> 2;
            };
            ConfiguratorWorldCamera.applyPreset(ArmorLayoutConfig.menuCamera(editorCameraKey()));
        }
        editorPage = 0;
        draggingModelPosition = false;
        rebuildEditorWidgets();
    }

    /**
     * Entry tab: nudges the selected mount's hotspot. Steps are 0.05 in model X/Y, 0.025 in depth
     * and 0.01 in width/height, with ranges enforced by adjustHotspot. Pairs are laid out two per
     * row, at x and x + 96. With width 42 each pair spans 42 + 4 + 42 = 88 px.
     */
    private void buildEntryWidgets(int x, int y) {
        RuleAccess rule = selectedRule();
        // selectedRule returns null when the path resolves to no root or child rule, and the tab
        // is then left empty.
        if (rule == null) return;
        int pairW = 42;
        addPair(x, y, "X-", "X+", () -> adjustHotspot(-0.05F, 0, 0, 0, 0), () -> adjustHotspot(0.05F, 0, 0, 0, 0), pairW);
        addPair(x + 96, y, "Y-", "Y+", () -> adjustHotspot(0, -0.05F, 0, 0, 0), () -> adjustHotspot(0, 0.05F, 0, 0, 0), pairW); y += BUTTON_H + GAP;
        addPair(x, y, "Z-", "Z+", () -> adjustHotspot(0, 0, -0.025F, 0, 0), () -> adjustHotspot(0, 0, 0.025F, 0, 0), pairW);
        addPair(x + 96, y, "宽-", "宽+", () -> adjustHotspot(0, 0, 0, -0.01F, 0), () -> adjustHotspot(0, 0, 0, 0.01F, 0), pairW); y += BUTTON_H + GAP;
        addPair(x, y, "高-", "高+", () -> adjustHotspot(0, 0, 0, 0, -0.01F), () -> adjustHotspot(0, 0, 0, 0, 0.01F), pairW);
        this.m_142416_(TacticalButton.create(Component.m_237113_("接口：" + interfaceName(rule.interfaceType())), b -> cycleInterface()).bounds(x + 96, y, 94, BUTTON_H).build()); y += BUTTON_H + GAP;
        // Marker scale is one global value for all hotspots, not per mount. Both the steps and the
        // reset save immediately.
        addPair(x, y, "标记-", "标记+", () -> adjustGlobalMarkerScale(-0.1F), () -> adjustGlobalMarkerScale(0.1F), pairW);
        this.m_142416_(TacticalButton.create(Component.m_237113_("标记复位"), b -> { ArmorLayoutConfig.setHotspotMarkerScale(1.0F); ArmorLayoutConfig.save(); rebuildEditorWidgets(); }).bounds(x + 96, y, 94, BUTTON_H).build()); y += BUTTON_H + GAP;
        // Reset puts the screen-fraction position back to 0.45/0.40 and the per-path default
        // depth. It nulls the model coordinates so ensureModelCoordinates derives fresh ones from
        // that position. The rule captured at build time is edited in place and saved only by the
        // save button.
        this.m_142416_(TacticalButton.create(Component.m_237113_("重置当前入口"), b -> { HotspotConfig hotspot = rule.hotspot(); hotspot.x = 0.45F; hotspot.y = 0.40F; hotspot.z = legacyHotspotDepth(selectedMountPath); hotspot.modelX = null; hotspot.modelY = null; hotspot.width = 0.06F; hotspot.height = 0.06F; ensureModelCoordinates(hotspot); }).bounds(x, y, EDIT_WIDTH, BUTTON_H).build());
    }

    /**
     * Allowed tab: a two-column checklist of attachment definitions that can be toggled for the
     * selected mount. The list is paged when it outgrows the space above contentBottom.
     */
    private void buildAllowedWidgets(int x, int y) {
        RuleAccess rule = selectedRule();
        if (rule == null) return;
        int columns = 2;
        int columnGap = 4;
        // Each of the two columns gets (190 − 4) / 2 = 93 px.
        int cellW = (EDIT_WIDTH - columnGap) / columns;
        int rowH = BUTTON_H + 2;
        int bottom = contentBottom();
        // Rows that fit between the content top and contentBottom, at least one. For example,
        // f_96544_ = 240 gives contentBottom 210, and (210 − 96) / 18 = 6 rows.
        int rawRows = Math.max(1, (bottom - y) / rowH);
        // The filter depends on the category. Helmet shows definitions with any helmet interface.
        // Belt defers to isEditableOnBelt. Vest shows definitions whose interfaces include no
        // helmet or belt type.
        java.util.List<AttachmentDefinition> editableDefinitions = AttachmentCatalog.ALL.stream().filter(candidate -> editingHelmet()
            ? candidate.supportedInterfaces().stream().anyMatch(this::isHelmetInterface) : editingBelt()
            ? isEditableOnBelt(candidate) : candidate.supportedInterfaces().stream().noneMatch(type -> isHelmetInterface(type) || isBeltInterface(type))).toList();
        int total = editableDefinitions.size();
        int rowsPerPage = rawRows;
        // When everything does not fit on one page, one row is given up for the page navigator.
        // With 6 rows and 20 definitions, capacity 12 is exceeded, so there are 5 rows per page,
        // pageSize 10 and 2 pages.
        if (total > rawRows * columns) rowsPerPage = Math.max(1, rawRows - 1);
        int pageSize = Math.max(1, rowsPerPage * columns);
        // Ceiling division. It yields at least one page, so floorMod below never divides by zero,
        // even for an empty list.
        int pages = Math.max(1, (total + pageSize - 1) / pageSize);
        editorPage = Math.floorMod(editorPage, pages);
        int from = editorPage * pageSize;
        int to = Math.min(total, from + pageSize);
        for (int index = from; index < to; index++) {
            AttachmentDefinition definition = editableDefinitions.get(index);
            int local = index - from;
            int row = local / columns;
            int col = local % columns;
            int yy = y + row * rowH;
            // The checkbox state is read when the button is built. The click closure checks the
            // live list again so a double toggle cannot desynchronise, then rebuilds to refresh
            // the label.
            boolean enabled = rule.allowed().contains(definition.id());
            Component name = attachmentDefinitionName(definition.id());
            Component label = Component.m_237113_(enabled ? "[×] " : "[ ] ").m_7220_(name);
            int xx = x + col * (cellW + columnGap);
            // Adds or removes the definition id in the rule's allowed list in place.
            // RuleAccess.allowed creates the list if it was null.
            this.m_142416_(TacticalButton.create(label, b -> { if (rule.allowed().contains(definition.id())) rule.allowed().remove(definition.id()); else rule.allowed().add(definition.id()); rebuildEditorWidgets(); }).bounds(xx, yy, cellW, BUTTON_H).build());
        }
        // The navigator goes in the row reserved above, directly below the last full row.
        if (pages > 1) addPageNavigator(x, y + rowsPerPage * rowH, pages);
    }

    /**
     * Placement tab: edits the transform of one attachment at the selected mount. For NVG
     * definitions it adds raised/lowered selection, pivot nudges and a shortcut to the
     * first-person editor, and it ends with copy tools. When space is short the controls split
     * over two pages.
     */
    private void buildPlacementWidgets(int x, int y) {
        // Reset first so every early return leaves scroll paging off for this tab.
        placementCompactPages = false;
        java.util.List<AttachmentItem> placementCandidates = placementCandidates();
        // Resolves the pinned target, or falls back to the mounted item or first candidate. The
        // tab is empty when the mount has no candidates or the item has no registry key.
        AttachmentItem attachment = selectedAttachmentForPlacement();
        if (attachment == null) return;
        ResourceLocation attachmentId = ForgeRegistries.ITEMS.getKey(attachment);
        if (attachmentId == null) return;
        int rowH = BUTTON_H + GAP;
        buildPlacementTargetSelector(x, y, placementCandidates, attachment);
        y += rowH;
        // An NVG under a G24 parent uses one mount transform (nvgMountPlacement), and the
        // raised/lowered flag only changes which state is previewed. Otherwise the flag chooses
        // between the separate raised and lowered transforms.
        boolean editingGpnvg = HelmetNvgState.isNvgDefinition(attachment.getDefinition().id());
        boolean boundToG24 = editingGpnvg && ArmorLayoutConfig.hasG24Parent(vestStack, selectedMountPath);
        TransformConfig t;
        if (editingGpnvg) {
            // Turns on the NVG preview in the chosen state. rebuildEditorWidgets clears it at its
            // start, so it stays on only while this branch keeps running.
            NvgEditorPreviewState.show(editRaisedNvgPlacement);
            int half = 93;
            this.m_142416_(TacticalButton.create(Component.m_237113_((!editRaisedNvgPlacement ? "• " : "") + (boundToG24 ? "放下预览" : "放下位置")), b -> { editRaisedNvgPlacement = false; rebuildEditorWidgets(); }).bounds(x, y, half, BUTTON_H).build());
            this.m_142416_(TacticalButton.create(Component.m_237113_((editRaisedNvgPlacement ? "• " : "") + (boundToG24 ? "抬起预览" : "抬起位置")), b -> { editRaisedNvgPlacement = true; rebuildEditorWidgets(); }).bounds(x + half + 3, y, half, BUTTON_H).build());
            y += rowH;
            t = boundToG24
                ? ArmorLayoutConfig.nvgMountPlacement(vestItem.getPlatform().id(), vestStack, selectedMountPath, attachmentId)
                : (editRaisedNvgPlacement
                    ? ArmorLayoutConfig.nvgRaisedPlacement(vestItem.getPlatform().id(), vestStack, selectedMountPath, attachmentId)
                    : ArmorLayoutConfig.placement(vestItem.getPlatform().id(), vestStack, selectedMountPath, attachmentId));
            // Pivot nudges of 0.25 appear only for NVGs that are not bound to a G24 parent,
            // matching the readout in the render override.
            if (!boundToG24) {
                NvgPivotConfig pivot = ArmorLayoutConfig.nvgPivot(vestItem.getPlatform().id(), vestStack, selectedMountPath, attachmentId);
                addPair(x, y, "轴X-", "轴X+", () -> pivot.x -= 0.25F, () -> pivot.x += 0.25F, 42);
                addPair(x + 96, y, "轴Y-", "轴Y+", () -> pivot.y -= 0.25F, () -> pivot.y += 0.25F, 42);
                y += rowH;
                addPair(x, y, "轴Z-", "轴Z+", () -> pivot.z -= 0.25F, () -> pivot.z += 0.25F, 42);
            }
            // Saves before switching screens so pending edits from this tab are on disk first. The
            // new screen receives the attachment's registry id.
            this.m_142416_(TacticalButton.create(Component.m_237113_("第一人称动画编辑器"), b -> {
                ArmorLayoutConfig.save();
                if (f_96541_ != null) f_96541_.m_91152_(new NvgFirstPersonEditorScreen(attachmentId));
            }).bounds(boundToG24 ? x : x + 96, y, boundToG24 ? EDIT_WIDTH : 88, BUTTON_H).build());
            y += rowH;
        } else {
            t = ArmorLayoutConfig.placement(vestItem.getPlatform().id(), vestStack, selectedMountPath, attachmentId);
        }
        int pairW = 42;
        // Compact mode starts when fewer than six rows remain. For example, a non-NVG at f_96544_
        // = 240 has y = 114 after the selector, and 210 − 114 = 96 is less than 6 × 18 = 108, so
        // the controls split.
        boolean compactPages = contentBottom() - y < rowH * 6;
        placementCompactPages = compactPages;
        if (compactPages) {
            // Page 0 holds position and rotation with steps of 0.25 and 2.5. Page 1 holds scale,
            // reset and the copy tools.
            editorPage = Math.floorMod(editorPage, 2);
            if (editorPage == 0) {
                addPair(x, y, "X-", "X+", () -> t.x -= 0.25F, () -> t.x += 0.25F, pairW);
                addPair(x + 96, y, "Y-", "Y+", () -> t.y -= 0.25F, () -> t.y += 0.25F, pairW); y += rowH;
                addPair(x, y, "Z-", "Z+", () -> t.z -= 0.25F, () -> t.z += 0.25F, pairW);
                addPair(x + 96, y, "RX-", "RX+", () -> t.rotX -= 2.5F, () -> t.rotX += 2.5F, pairW); y += rowH;
                addPair(x, y, "RY-", "RY+", () -> t.rotY -= 2.5F, () -> t.rotY += 2.5F, pairW);
                addPair(x + 96, y, "RZ-", "RZ+", () -> t.rotZ -= 2.5F, () -> t.rotZ += 2.5F, pairW); y += rowH;
                addPageNavigator(x, y, 2);
            } else {
                // Scale never drops below 0.05 on decrease. Increase has no upper bound here.
                addPair(x, y, "大小-", "大小+", () -> t.scale = Math.max(0.05F, t.scale - 0.025F), () -> t.scale += 0.025F, pairW);
                this.m_142416_(TacticalButton.create(Component.m_237113_("重置"), b -> { t.x = t.y = t.z = t.rotX = t.rotY = t.rotZ = 0; t.scale = 1; }).bounds(x + 96, y, 88, BUTTON_H).build());
                y += rowH;
                if (editingGpnvg) buildCopyNvgWidgets(x, y, attachment);
                else buildCopyVariantWidgets(x, y, attachment);
                // Navigator goes two rows below the copy selector, leaving room for the copy
                // buttons row.
                addPageNavigator(x, y + rowH * 2, 2);
            }
            return;
        }
        // In the full layout everything fits on one page, so the page index is forced back to 0.
        editorPage = 0;
        addPair(x, y, "X-", "X+", () -> t.x -= 0.25F, () -> t.x += 0.25F, pairW);
        addPair(x + 96, y, "Y-", "Y+", () -> t.y -= 0.25F, () -> t.y += 0.25F, pairW); y += rowH;
        addPair(x, y, "Z-", "Z+", () -> t.z -= 0.25F, () -> t.z += 0.25F, pairW);
        addPair(x + 96, y, "RX-", "RX+", () -> t.rotX -= 2.5F, () -> t.rotX += 2.5F, pairW); y += rowH;
        addPair(x, y, "RY-", "RY+", () -> t.rotY -= 2.5F, () -> t.rotY += 2.5F, pairW);
        addPair(x + 96, y, "RZ-", "RZ+", () -> t.rotZ -= 2.5F, () -> t.rotZ += 2.5F, pairW); y += rowH;
        addPair(x, y, "大小-", "大小+", () -> t.scale = Math.max(0.05F, t.scale - 0.025F), () -> t.scale += 0.025F, pairW);
        this.m_142416_(TacticalButton.create(Component.m_237113_("重置"), b -> { t.x = t.y = t.z = t.rotX = t.rotY = t.rotZ = 0; t.scale = 1; }).bounds(x + 96, y, 88, BUTTON_H).build()); y += rowH;
        if (editingGpnvg) {
            buildCopyNvgWidgets(x, y, attachment);
        } else {
            buildCopyVariantWidgets(x, y, attachment);
        }
    }
    /**
     * Shows the current placement target with arrows. The centre button also steps forward.
     * Nothing is drawn when the mount has no candidates.
     */
    private void buildPlacementTargetSelector(int x, int y, java.util.List<AttachmentItem> candidates, AttachmentItem selected) {
        if (candidates.isEmpty()) return;
        int arrowW = 24;
        int centerW = EDIT_WIDTH - arrowW * 2 - 4;
        this.m_142416_(TacticalButton.create(Component.m_237113_("<"), b -> cyclePlacementTarget(-1)).bounds(x, y, arrowW, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_("编辑配件：").m_7220_(new ItemStack(selected).m_41786_()), b -> cyclePlacementTarget(1)).bounds(x + arrowW + GAP, y, centerW, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_(">"), b -> cyclePlacementTarget(1)).bounds(x + EDIT_WIDTH - arrowW, y, arrowW, BUTTON_H).build());
    }

    /**
     * Steps through the candidate list with wrap-around. An unknown current item starts from index
     * 0. The result is pinned to the current mount, and copy selection is reset because the copy
     * lists depend on the source item.
     */
    private void cyclePlacementTarget(int delta) {
        java.util.List<AttachmentItem> candidates = placementCandidates();
        if (candidates.isEmpty()) return;
        AttachmentItem current = selectedAttachmentForPlacement();
        int index = current == null ? 0 : candidates.indexOf(current);
        if (index < 0) index = 0;
        index = Math.floorMod(index + delta, candidates.size());
        placementTargetMountPath = selectedMountPath;
        placementTargetId = ForgeRegistries.ITEMS.getKey(candidates.get(index));
        copyTargetIndex = 0;
        rebuildEditorWidgets();
    }

    /**
     * Copy targets are every registered NVG attachment item except the source. Nothing is shown
     * when the source is the only one.
     */
    private void buildCopyNvgWidgets(int x, int y, AttachmentItem source) {
        java.util.List<AttachmentItem> targets = ModItems.nvgAttachmentItems().stream().filter(item -> item != source).toList();
        if (targets.isEmpty()) return;
        copyTargetIndex = Math.floorMod(copyTargetIndex, targets.size());
        AttachmentItem target = targets.get(copyTargetIndex);
        int arrowW = 24;
        int centerW = EDIT_WIDTH - arrowW * 2 - 4;
        this.m_142416_(TacticalButton.create(Component.m_237113_("<"), b -> { copyTargetIndex = Math.floorMod(copyTargetIndex - 1, targets.size()); rebuildEditorWidgets(); }).bounds(x, y, arrowW, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_("NVG复制目标：").m_7220_(new ItemStack(target).m_41786_()), b -> { copyTargetIndex = (copyTargetIndex + 1) % targets.size(); rebuildEditorWidgets(); }).bounds(x + arrowW + GAP, y, centerW, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_(">"), b -> { copyTargetIndex = (copyTargetIndex + 1) % targets.size(); rebuildEditorWidgets(); }).bounds(x + EDIT_WIDTH - arrowW, y, arrowW, BUTTON_H).build());
        int copyY = y + BUTTON_H + GAP;
        // The copy buttons are added only when their row ends above the bottom reserve, so on
        // short screens only the target selector appears.
        if (copyY + BUTTON_H <= f_96544_ - BOTTOM_RESERVED) {
            int half = 93;
            // The index is wrapped again at click time, in case copyTargetIndex changed after this
            // button was built.
            this.m_142416_(TacticalButton.create(Component.m_237113_("复制NVG全部数据"), b -> copyNvgConfiguration(source, targets.get(Math.floorMod(copyTargetIndex, targets.size())))).bounds(x, copyY, half, BUTTON_H).build());
            this.m_142416_(TacticalButton.create(Component.m_237113_("复制到全部NVG"), b -> copyAllNvgConfigurations(source, targets)).bounds(x + half + GAP * 2, copyY, EDIT_WIDTH - half - GAP * 2, BUTTON_H).build());
        }
    }

    /**
     * Copies the source NVG's layout data for the selected mount onto one target. The config
     * reports the number of entries copied. The result is saved and announced, and hotspots are
     * rebuilt because copied data can move them.
     */
    private void copyNvgConfiguration(AttachmentItem source, AttachmentItem target) {
        if (vestItem == null || selectedMountPath == null) return;
        int copied = ArmorLayoutConfig.copyNvgConfiguration(vestItem.getPlatform().id(), vestStack, selectedMountPath, source, target);
        ArmorLayoutConfig.save();
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5661_(Component.m_237113_("已复制夜视仪全部数据：").m_7220_(new ItemStack(source).m_41786_()).m_7220_(Component.m_237113_(" → ")).m_7220_(new ItemStack(target).m_41786_()).m_7220_(Component.m_237113_("（" + copied + " 项）")), true);
        rebuildHotspots();
        rebuildEditorWidgets();
    }

    /**
     * Copies to every target except the source and sums the per-target counts for the message.
     * Saving happens once after the loop.
     */
    private void copyAllNvgConfigurations(AttachmentItem source, java.util.List<AttachmentItem> targets) {
        if (vestItem == null || selectedMountPath == null) return;
        int copied = 0; int count = 0;
        for (AttachmentItem target : targets) {
            if (target == source) continue;
            copied += ArmorLayoutConfig.copyNvgConfiguration(vestItem.getPlatform().id(), vestStack, selectedMountPath, source, target);
            count++;
        }
        ArmorLayoutConfig.save();
        if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5661_(Component.m_237113_("已把当前夜视仪的第三/第一人称数据复制到其他 " + count + " 个夜视仪（" + copied + " 项配置）"), true);
        rebuildHotspots();
        rebuildEditorWidgets();
    }

    /**
     * Variant targets are other items sharing the source's definition id, so the copy stays within
     * one attachment type.
     */
    private void buildCopyVariantWidgets(int x, int y, AttachmentItem source) {
        java.util.List<AttachmentItem> variants = ModItems.attachmentItemsForDefinition(source.getDefinition().id()).stream().filter(item -> item != source).toList();
        if (variants.isEmpty()) return;
        copyTargetIndex = Math.floorMod(copyTargetIndex, variants.size());
        AttachmentItem target = variants.get(copyTargetIndex);
        Component targetName = new ItemStack(target).m_41786_();
        int arrowW = 24;
        int centerW = EDIT_WIDTH - arrowW * 2 - 4;
        this.m_142416_(TacticalButton.create(Component.m_237113_("<"), b -> {
            copyTargetIndex = Math.floorMod(copyTargetIndex - 1, variants.size());
            rebuildEditorWidgets();
        }).bounds(x, y, arrowW, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_("复制目标：").m_7220_(targetName), b -> {
            copyTargetIndex = (copyTargetIndex + 1) % variants.size();
            rebuildEditorWidgets();
        }).bounds(x + arrowW + GAP, y, centerW, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_(">"), b -> {
            copyTargetIndex = (copyTargetIndex + 1) % variants.size();
            rebuildEditorWidgets();
        }).bounds(x + EDIT_WIDTH - arrowW, y, arrowW, BUTTON_H).build());
        int copyY = y + BUTTON_H + GAP;
        if (copyY + BUTTON_H <= f_96544_ - BOTTOM_RESERVED) {
            int half = 93;
            this.m_142416_(TacticalButton.create(Component.m_237113_("复制当前"), b -> copyVariantConfiguration(source, variants.get(Math.floorMod(copyTargetIndex, variants.size())))).bounds(x, copyY, half, BUTTON_H).build());
            this.m_142416_(TacticalButton.create(Component.m_237113_("复制全部"), b -> copyAllVariantConfigurations(source, variants)).bounds(x + half + GAP * 2, copyY, EDIT_WIDTH - half - GAP * 2, BUTTON_H).build());
        }
    }

    /**
     * Same flow as the NVG copy, but for variants through copyVariantConfiguration.
     */
    private void copyVariantConfiguration(AttachmentItem source, AttachmentItem target) {
        if (vestItem == null || selectedMountPath == null) return;
        int copied = ArmorLayoutConfig.copyVariantConfiguration(vestItem.getPlatform().id(), vestStack, selectedMountPath, source, target);
        ArmorLayoutConfig.save();
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            Component sourceName = new ItemStack(source).m_41786_();
            Component targetName = new ItemStack(target).m_41786_();
            f_96541_.f_91074_.m_5661_(Component.m_237113_("已将 ").m_7220_(sourceName).m_7220_(Component.m_237113_(" 的整套布局复制到 ")).m_7220_(targetName).m_7220_(Component.m_237113_("（" + copied + " 项，已保存）")), true);
        }
        rebuildHotspots();
        rebuildEditorWidgets();
    }

    /**
     * An empty variant list returns before saving, so nothing is written or announced.
     */
    private void copyAllVariantConfigurations(AttachmentItem source, java.util.List<AttachmentItem> variants) {
        if (vestItem == null || selectedMountPath == null || variants.isEmpty()) return;
        int totalCopied = 0;
        int targetCount = 0;
        for (AttachmentItem target : variants) {
            if (target == source) continue;
            totalCopied += ArmorLayoutConfig.copyVariantConfiguration(vestItem.getPlatform().id(), vestStack, selectedMountPath, source, target);
            targetCount++;
        }
        ArmorLayoutConfig.save();
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            Component sourceName = new ItemStack(source).m_41786_();
            f_96541_.f_91074_.m_5661_(Component.m_237113_("已将 ").m_7220_(sourceName).m_7220_(Component.m_237113_(" 的整套布局复制到全部同类型物品（" + targetCount + " 个目标 / " + totalCopied + " 项配置，已保存）")), true);
        }
        rebuildHotspots();
        rebuildEditorWidgets();
    }

    /**
     * Child tab, when an attachment is mounted at the path: a name box, an add button, then a
     * paged list of the attachment's child mounts with select and delete buttons. When nothing is
     * mounted but the path is already a child path, it offers only deletion of that child.
     */
    private void buildChildWidgets(int x, int y) {
        AttachmentItem mounted = VestLoadout.resolveAttachment(vestStack, selectedMountPath);
        if (mounted != null) {
            childIdBox = new net.minecraft.client.gui.components.EditBox(f_96547_, x, y, 126, BUTTON_H, Component.m_237113_("child_mount_id"));
            // The 40-character limit matches the length check in isValidChildMountId.
            childIdBox.m_94199_(40);
            childIdBox.m_257771_(Component.m_237113_("新挂点名称（支持中文）"));
            this.m_142416_(childIdBox);
            this.m_142416_(TacticalButton.create(Component.m_237113_("添加"), b -> addChildMount(mounted)).bounds(x + 130, y, 60, BUTTON_H).build());
            y += BUTTON_H + GAP;
            // The list follows the iteration order of the childMounts key set.
            java.util.ArrayList<String> children = new java.util.ArrayList<>(ArmorLayoutConfig.attachment(mounted).childMounts.keySet());
            int rowH = BUTTON_H + GAP;
            int rawRows = Math.max(1, (contentBottom() - y) / rowH);
            // As in the allowed tab, one row goes to the navigator whenever the list needs more
            // than one page.
            int rowsPerPage = children.size() > rawRows ? Math.max(1, rawRows - 1) : rawRows;
            int pages = Math.max(1, (children.size() + Math.max(1, rowsPerPage) - 1) / Math.max(1, rowsPerPage));
            editorPage = Math.floorMod(editorPage, pages);
            int from = editorPage * rowsPerPage;
            int to = Math.min(children.size(), from + rowsPerPage);
            for (int i = from; i < to; i++) {
                String childId = children.get(i);
                int yy = y + (i - from) * rowH;
                String childPath = selectedMountPath + "/" + childId;
                // Selecting a child descends by appending its id to the path, so the other tabs
                // then edit that child mount.
                this.m_142416_(TacticalButton.create(childMountDisplayName(mounted, childId), b -> { editorPage = 0; selectedMountPath = childPath; rebuildHotspots(); rebuildEditorWidgets(); }).bounds(x, yy, 136, BUTTON_H).build());
                // The fallback path is the field as read at click time, which here is the parent
                // of the listed child.
                this.m_142416_(TacticalButton.create(Component.m_237113_("删除"), b -> removeChildMount(mounted, childId, childPath, selectedMountPath)).bounds(x + 140, yy, 50, BUTTON_H).build());
            }
            if (pages > 1) addPageNavigator(x, y + rowsPerPage * rowH, pages);
        } else if (selectedMountPath.contains("/")) {
            this.m_142416_(TacticalButton.create(Component.m_237113_("删除当前二级挂点"), b -> deleteSelectedChildMount()).bounds(x, y, EDIT_WIDTH, BUTTON_H).build());
        }
    }

    /**
     * Person-preview adjustments: offsets move in steps of 0.01 within ±0.75, and scale moves in
     * steps of 0.05 within 0.25 to 3.0. These are the same bounds used by dragging.
     */
    private void buildPreviewWidgets(int x, int y) {
        PreviewLayoutConfig preview = previewLayout();
        int pairW = 42;
        addPair(x, y, "左移", "右移", () -> preview.offsetX = clamp(preview.offsetX - 0.01F, -0.75F, 0.75F), () -> preview.offsetX = clamp(preview.offsetX + 0.01F, -0.75F, 0.75F), pairW);
        addPair(x + 96, y, "上移", "下移", () -> preview.offsetY = clamp(preview.offsetY - 0.01F, -0.75F, 0.75F), () -> preview.offsetY = clamp(preview.offsetY + 0.01F, -0.75F, 0.75F), pairW); y += BUTTON_H + GAP;
        addPair(x, y, "缩小", "放大", () -> preview.scale = clamp(preview.scale - 0.05F, 0.25F, 3.0F), () -> preview.scale = clamp(preview.scale + 0.05F, 0.25F, 3.0F), pairW);
        this.m_142416_(TacticalButton.create(Component.m_237113_("恢复默认"), b -> { preview.offsetX = 0; preview.offsetY = 0; preview.scale = 1; }).bounds(x + 96, y, 94, BUTTON_H).build());
        y += BUTTON_H + GAP + 4;
        // Cross-vest copying is offered only in the vest category, since it works on vest ids from
        // the config.
        if (editorEquipmentCategory == EditorEquipmentCategory.VEST) buildCrossVestCopyWidgets(x, y);
    }

    /**
     * Camera tab: edits the preset at cameraPresetIndex in place and reapplies it after every step
     * so the world view follows. Changes persist only through the save button. Steps are 5° for
     * yaw and pitch, distance moves 0.1 within 0.55 to 8.0, and target height moves 0.05 within
     * −0.5 to 3.0.
     */
    private void buildCameraWidgets(int x, int y) {
        String key = CAMERA_PRESET_KEYS.get(Math.floorMod(cameraPresetIndex, CAMERA_PRESET_KEYS.size()));
        MenuCameraConfig camera = ArmorLayoutConfig.menuCamera(key);
        // Cycling the preset applies the next key's camera before rebuilding, so the view and the
        // buttons' captured camera object switch together.
        this.m_142416_(TacticalButton.create(Component.m_237113_("镜头：" + cameraPresetName(key)), b -> {
            cameraPresetIndex = Math.floorMod(cameraPresetIndex + 1, CAMERA_PRESET_KEYS.size());
            String nextKey = CAMERA_PRESET_KEYS.get(Math.floorMod(cameraPresetIndex, CAMERA_PRESET_KEYS.size()));
            ConfiguratorWorldCamera.applyPreset(ArmorLayoutConfig.menuCamera(nextKey));
            rebuildEditorWidgets();
        }).bounds(x, y, EDIT_WIDTH, BUTTON_H).build());
        int pairW = 42; y += BUTTON_H + GAP;
        addPair(x, y, "左转", "右转", () -> { camera.yaw -= 5.0F; ConfiguratorWorldCamera.applyPreset(camera); }, () -> { camera.yaw += 5.0F; ConfiguratorWorldCamera.applyPreset(camera); }, pairW);
        addPair(x + 96, y, "上绕", "下绕", () -> { camera.pitch += 5.0F; ConfiguratorWorldCamera.applyPreset(camera); }, () -> { camera.pitch -= 5.0F; ConfiguratorWorldCamera.applyPreset(camera); }, pairW); y += BUTTON_H + GAP;
        addPair(x, y, "拉近", "拉远", () -> { camera.distance = clamp(camera.distance - 0.1F, 0.55F, 8.0F); ConfiguratorWorldCamera.applyPreset(camera); }, () -> { camera.distance = clamp(camera.distance + 0.1F, 0.55F, 8.0F); ConfiguratorWorldCamera.applyPreset(camera); }, pairW);
        addPair(x + 96, y, "目标下", "目标上", () -> { camera.targetHeight = clamp(camera.targetHeight - 0.05F, -0.5F, 3.0F); ConfiguratorWorldCamera.applyPreset(camera); }, () -> { camera.targetHeight = clamp(camera.targetHeight + 0.05F, -0.5F, 3.0F); ConfiguratorWorldCamera.applyPreset(camera); }, pairW); y += BUTTON_H + GAP;
        // Resets the stored preset through the config, then applies the fresh object it returns
        // rather than the one captured above.
        this.m_142416_(TacticalButton.create(Component.m_237113_("恢复当前镜头默认值"), b -> { ArmorLayoutConfig.resetMenuCamera(key); ConfiguratorWorldCamera.applyPreset(ArmorLayoutConfig.menuCamera(key)); rebuildEditorWidgets(); }).bounds(x, y, EDIT_WIDTH, BUTTON_H).build());
    }

    private String cameraPresetName(String key) {
        return switch (key) { case "helmet" -> "头盔菜单"; case "vest" -> "背心菜单"; case "belt" -> "腰带菜单"; default -> "主菜单"; };
    }

    /**
     * Builds source and target selectors over all vest ids in the config, sorted. It adds buttons
     * to copy either root placements only or the full attachment layout, to one target or to all
     * other vests.
     */
    private void buildCrossVestCopyWidgets(int x, int y) {
        if (vestItem == null) return;
        var allVests = ArmorLayoutConfig.data().vests.keySet().stream().sorted().toList();
        // With fewer than two vests there is nothing to copy between, so only a disabled label is
        // shown.
        if (allVests.size() < 2) {
            this.m_142416_(TacticalButton.create(Component.m_237113_("跨背心复制：暂无其他背心"), b -> {}).bounds(x, y, EDIT_WIDTH, BUTTON_H).build()).f_93623_ = false;
            return;
        }
        String currentVestId = vestItem.getPlatform().id();
        // A missing or stale source defaults to the vest being edited when the config knows it,
        // otherwise to the first sorted id.
        if (vestCopySourceVestId == null || !allVests.contains(vestCopySourceVestId)) {
            vestCopySourceVestId = allVests.contains(currentVestId) ? currentVestId : allVests.get(0);
        }
        // Targets exclude the current source, and at least one remains because there are two or
        // more ids.
        java.util.List<String> targets = allVests.stream().filter(id -> !vestCopySourceVestId.equals(id)).toList();
        if (vestCopyTargetVestId == null || !targets.contains(vestCopyTargetVestId)) {
            vestCopyTargetVestId = targets.get(0);
        }
        addVestCopySelector(x, y, "来源：", allVests, true);
        y += BUTTON_H + GAP;
        addVestCopySelector(x, y, "目标：", targets, false);
        int copyY = y + BUTTON_H + GAP;
        int half = 93;
        this.m_142416_(TacticalButton.create(Component.m_237113_("一级→目标"), b -> copyRootPlacementsToVest(vestCopySourceVestId, vestCopyTargetVestId)).bounds(x, copyY, half, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_("一级→全部"), b -> copyRootPlacementsToAllVests(vestCopySourceVestId, allVests)).bounds(x + half + GAP * 2, copyY, EDIT_WIDTH - half - GAP * 2, BUTTON_H).build());
        int fullCopyY = copyY + BUTTON_H + GAP;
        this.m_142416_(TacticalButton.create(Component.m_237113_("完整→目标"), b -> copyFullAttachmentLayoutToVest(vestCopySourceVestId, vestCopyTargetVestId)).bounds(x, fullCopyY, half, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_("完整→全部"), b -> copyFullAttachmentLayoutToAllVests(vestCopySourceVestId, allVests)).bounds(x + half + GAP * 2, fullCopyY, EDIT_WIDTH - half - GAP * 2, BUTTON_H).build());
    }

    /**
     * selectedIndex is fixed when the buttons are built. A selection that is absent from the
     * options (indexOf −1) is treated as index 0. Each click picks a neighbour and rebuilds.
     */
    private void addVestCopySelector(int x, int y, String prefix, java.util.List<String> options, boolean sourceSelector) {
        if (options == null || options.isEmpty()) return;
        String selected = sourceSelector ? vestCopySourceVestId : vestCopyTargetVestId;
        int selectedIndex = Math.max(0, options.indexOf(selected));
        int arrowW = 24;
        int centerW = EDIT_WIDTH - arrowW * 2 - 4;
        this.m_142416_(TacticalButton.create(Component.m_237113_("<"), b -> {
            int nextIndex = Math.floorMod(selectedIndex - 1, options.size());
            setVestCopySelection(sourceSelector, options.get(nextIndex));
        }).bounds(x, y, arrowW, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_(prefix + vestPlatformName(options.get(selectedIndex))), b -> {
            int nextIndex = (selectedIndex + 1) % options.size();
            setVestCopySelection(sourceSelector, options.get(nextIndex));
        }).bounds(x + arrowW + GAP, y, centerW, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_(">"), b -> {
            int nextIndex = (selectedIndex + 1) % options.size();
            setVestCopySelection(sourceSelector, options.get(nextIndex));
        }).bounds(x + EDIT_WIDTH - arrowW, y, arrowW, BUTTON_H).build());
    }

    /**
     * Picking a source equal to the current target clears the target, so the next build falls back
     * to the first remaining id instead of copying a vest onto itself.
     */
    private void setVestCopySelection(boolean sourceSelector, String vestId) {
        if (sourceSelector) {
            vestCopySourceVestId = vestId;
            if (vestId != null && vestId.equals(vestCopyTargetVestId)) vestCopyTargetVestId = null;
        } else {
            vestCopyTargetVestId = vestId;
        }
        rebuildEditorWidgets();
    }

    /**
     * Same-vest or unset pairs are ignored. Otherwise root placements are copied, saved and the
     * count is announced. Hotspots and widgets are not rebuilt afterwards.
     */
    private void copyRootPlacementsToVest(String sourceVestId, String targetVestId) {
        if (sourceVestId == null || targetVestId == null || sourceVestId.equals(targetVestId)) return;
        int copied = ArmorLayoutConfig.copyRootPlacementsBetweenVests(sourceVestId, targetVestId);
        ArmorLayoutConfig.save();
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_5661_(Component.m_237113_("已将 " + vestPlatformName(sourceVestId) + " 的一级附件位置复制到 " + vestPlatformName(targetVestId) + "（" + copied + " 项，已保存）"), true);
        }
    }

    /**
     * Copies to every listed id except the source and reports both the target count and the summed
     * entry count. It saves once at the end.
     */
    private void copyRootPlacementsToAllVests(String sourceVestId, java.util.List<String> allVests) {
        if (sourceVestId == null || allVests == null || allVests.size() < 2) return;
        int copied = 0;
        int targetCount = 0;
        for (String targetVestId : allVests) {
            if (sourceVestId.equals(targetVestId)) continue;
            copied += ArmorLayoutConfig.copyRootPlacementsBetweenVests(sourceVestId, targetVestId);
            targetCount++;
        }
        ArmorLayoutConfig.save();
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_5661_(Component.m_237113_("已将 " + vestPlatformName(sourceVestId) + " 的一级附件位置复制到全部其他背心（" + targetCount + " 个目标 / " + copied + " 项，已保存）"), true);
        }
    }

    /**
     * Full copy goes through copyAttachmentLayoutBetweenVests. Its message describes the copied
     * data as positions, child entries and the root allowed lists.
     */
    private void copyFullAttachmentLayoutToVest(String sourceVestId, String targetVestId) {
        if (sourceVestId == null || targetVestId == null || sourceVestId.equals(targetVestId)) return;
        int copied = ArmorLayoutConfig.copyAttachmentLayoutBetweenVests(sourceVestId, targetVestId);
        ArmorLayoutConfig.save();
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_5661_(Component.m_237113_("已将 " + vestPlatformName(sourceVestId) + " 的完整附件布局复制到 " + vestPlatformName(targetVestId) + "（位置/二级入口/一级允许列表，共 " + copied + " 项，已保存）"), true);
        }
    }

    private void copyFullAttachmentLayoutToAllVests(String sourceVestId, java.util.List<String> allVests) {
        if (sourceVestId == null || allVests == null || allVests.size() < 2) return;
        int copied = 0;
        int targetCount = 0;
        for (String targetVestId : allVests) {
            if (sourceVestId.equals(targetVestId)) continue;
            copied += ArmorLayoutConfig.copyAttachmentLayoutBetweenVests(sourceVestId, targetVestId);
            targetCount++;
        }
        ArmorLayoutConfig.save();
        if (f_96541_ != null && f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.m_5661_(Component.m_237113_("已将 " + vestPlatformName(sourceVestId) + " 的完整附件布局复制到全部其他背心（" + targetCount + " 个目标 / " + copied + " 项，已保存）"), true);
        }
    }

    /**
     * Display labels for two known vest ids. Any other id is shown as is.
     */
    private static String vestPlatformName(String id) {
        return switch (id) {
            case "jpc" -> "JPC";
            case "avs_mbav" -> "AVS MBAV";
            default -> id;
        };
    }

    /**
     * Lowest y that paged content may use. It never goes below 90, so on a tiny screen (f_96544_ =
     * 100 gives 70) the lists still get at least one row.
     */
    private int contentBottom() {
        return Math.max(90, f_96544_ - BOTTOM_RESERVED);
    }

    /**
     * The centre label is 1-based, for example "第 2 / 3 页" when editorPage is 1. Arrows and the
     * centre button wrap around the given page count.
     */
    private void addPageNavigator(int x, int y, int pages) {
        int arrow = 28;
        this.m_142416_(TacticalButton.create(Component.m_237113_("<"), b -> { editorPage = Math.floorMod(editorPage - 1, pages); rebuildEditorWidgets(); }).bounds(x, y, arrow, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_("第 " + (editorPage + 1) + " / " + pages + " 页"), b -> { editorPage = (editorPage + 1) % pages; rebuildEditorWidgets(); }).bounds(x + arrow + 3, y, EDIT_WIDTH - arrow * 2 - 6, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_(">"), b -> { editorPage = (editorPage + 1) % pages; rebuildEditorWidgets(); }).bounds(x + EDIT_WIDTH - arrow, y, arrow, BUTTON_H).build());
    }

    /**
     * Replaces each visible hotspot with the config object that stores it: a root mount's rule
     * hotspot, or the editable child hotspot for a path with a parent. Edits then land in the
     * config. Any missing model coordinates are derived on the way, and the config is saved only
     * when that happened.
     */
    private void migrateVisibleHotspotsToModelSpace() {
        // Returns early when no equipment is loaded, the stack is empty or nothing is visible.
        if (vestItem == null || vestStack.m_41619_() || visibleHotspots.isEmpty()) return;
        boolean changed = false;
        // Iterates over a copy of the keys while writing entries back into visibleHotspots.
        java.util.List<String> paths = new java.util.ArrayList<>(visibleHotspots.keySet());
        for (String path : paths) {
            HotspotConfig target = null;
            int slash = path.lastIndexOf('/');
            if (slash < 0) {
                MountRuleConfig root = ArmorLayoutConfig.vest(vestItem.getPlatform().id()).mounts.get(path);
                if (root != null) target = root.hotspot;
            } else {
                String parentPath = path.substring(0, slash);
                String childId = path.substring(slash + 1);
                AttachmentItem parent = VestLoadout.resolveAttachment(vestStack, parentPath);
                if (parent != null) {
                    ChildMountRuleConfig rule = ArmorLayoutConfig.attachment(parent).childMounts.get(childId);
                    // The currently visible hotspot is passed as the fallback for a child path
                    // that has no stored instance data yet.
                    if (rule != null) target = ArmorLayoutConfig.editableChildHotspot(vestItem.getPlatform().id(), vestStack, path, parent, rule, visibleHotspots.get(path));
                }
            }
            // Paths whose rule cannot be resolved keep their existing visible entry.
            if (target == null) continue;
            if (target.modelX == null || target.modelY == null) { ensureModelCoordinates(target); changed = true; }
            visibleHotspots.put(path, target);
        }
        if (changed) ArmorLayoutConfig.save();
    }

    /**
     * Adds a child mount under the mounted attachment. The typed text becomes only the display
     * name, and the map key is the next free custom_N. The interface default follows the category.
     * The new entry is selected at once, but it reaches disk only through the save button.
     */
    private void addChildMount(AttachmentItem mounted) {
        if (childIdBox == null) return;
        String id = childIdBox.m_94155_().trim();
        if (!isValidChildMountId(id)) {
            if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5661_(Component.m_237113_("二级入口名称不能为空，且不能包含 / 或控制字符"), true);
            return;
        }
        AttachmentLayoutConfig layout = ArmorLayoutConfig.attachment(mounted);
        String internalId = nextChildMountId(layout);
        ChildMountRuleConfig rule = new ChildMountRuleConfig();
        rule.displayName = id;
        // Helmet children default to HELMET_BASE, belt children to BELT_FRONT and vest children to
        // MOLLE.
        rule.interfaceType = (editingHelmet() ? MountInterface.HELMET_BASE : editingBelt() ? MountInterface.BELT_FRONT : MountInterface.MOLLE).name();
        int siblingIndex = layout.childMounts.size();
        // Staggers new hotspots in rows of five so they do not overlap. For the eighth child
        // (index 7), offsetX = 2 × 0.035 = 0.07 and offsetY = 1 × 0.035 = 0.035, giving a hotspot
        // at 0.50, 0.465. Caps of 0.20 and 0.12 keep it near the centre.
        float offsetX = Math.min(0.20F, (siblingIndex % 5) * 0.035F);
        float offsetY = Math.min(0.12F, (siblingIndex / 5) * 0.035F);
        rule.hotspot = new HotspotConfig(0.43F + offsetX, 0.43F + offsetY, null, 0.06F, 0.06F);
        layout.childMounts.put(internalId, rule);
        selectedMountPath = selectedMountPath + "/" + internalId;
        rebuildHotspots();
        rebuildEditorWidgets();
    }

    /**
     * Returns the smallest unused custom_N from 1 upward. For example, with custom_1 and custom_3
     * present it returns custom_2.
     */
    private static String nextChildMountId(AttachmentLayoutConfig layout) {
        int index = 1;
        while (layout.childMounts.containsKey("custom_" + index)) index++;
        return "custom_" + index;
    }

    /**
     * Accepts a name that is not blank, at most 40 characters, free of '/' (which separates path
     * segments) and free of ISO control characters. The caller trims before checking.
     */
    private static boolean isValidChildMountId(String id) {
        if (id == null || id.isBlank() || id.length() > 40 || id.indexOf('/') >= 0) return false;
        for (int i = 0; i < id.length(); i++) if (Character.isISOControl(id.charAt(i))) return false;
        return true;
    }

    /**
     * Deletes the child named by the last segment of the selected path, then falls back to its
     * parent path. Nothing happens for a root path or when the parent attachment cannot be
     * resolved.
     */
    private void deleteSelectedChildMount() {
        int slash = selectedMountPath.lastIndexOf('/');
        if (slash < 0) return;
        String parentPath = selectedMountPath.substring(0, slash);
        String childId = selectedMountPath.substring(slash + 1);
        AttachmentItem parent = VestLoadout.resolveAttachment(vestStack, parentPath);
        if (parent == null) return;
        removeChildMount(parent, childId, selectedMountPath, parentPath);
    }

    /**
     * Removes a child mount and everything below it. It clears the slot on the stack, sends a null
     * attachment for that path on the category's network channel, drops stored placements under
     * the path and removes the rule from the parent. The removal is not saved here.
     */
    private void removeChildMount(AttachmentItem parent, String childId, String childPath, String fallbackPath) {
        if (vestItem == null || parent == null || childPath == null || childPath.isBlank()) return;
        VestLoadout.clear(vestStack, childPath);
        if (editingHelmet()) ModNetwork.setHelmetAttachment(childPath, null);
        else if (editingBelt()) ModNetwork.setBeltAttachment(childPath, null);
        else ModNetwork.setAttachment(childPath, null);
        ArmorLayoutConfig.removePlacementsUnder(vestItem.getPlatform().id(), childPath);
        ArmorLayoutConfig.attachment(parent).childMounts.remove(childId);
        // Moves selection to the fallback when the selection was the removed child or any path
        // beneath it, so later tabs never resolve a deleted path.
        if (selectedMountPath == null || selectedMountPath.equals(childPath) || selectedMountPath.startsWith(childPath + "/")) selectedMountPath = fallbackPath;
        rebuildHotspots();
        rebuildEditorWidgets();
    }

    /**
     * Places two buttons of equal width with a 4 px gap. The right one starts at x + buttonWidth +
     * 4.
     */
    private void addPair(int x, int y, String left, String right, Runnable leftAction, Runnable rightAction, int buttonWidth) {
        this.m_142416_(TacticalButton.create(Component.m_237113_(left), b -> leftAction.run()).bounds(x, y, buttonWidth, BUTTON_H).build());
        this.m_142416_(TacticalButton.create(Component.m_237113_(right), b -> rightAction.run()).bounds(x + buttonWidth + GAP * 2, y, buttonWidth, BUTTON_H).build());
    }

    /**
     * Adds the delta to the global marker scale and saves immediately. Rebuilding refreshes the
     * readout tied to it.
     */
    private void adjustGlobalMarkerScale(float delta) {
        ArmorLayoutConfig.setHotspotMarkerScale(ArmorLayoutConfig.hotspotMarkerScale() + delta);
        ArmorLayoutConfig.save();
        rebuildEditorWidgets();
    }

    /**
     * Applies one nudge to the selected hotspot. Model coordinates are derived first so the deltas
     * have a base. The clamps are ±8 for model X/Y, ±1 for depth and 0.02 to 0.40 for width and
     * height. For example, a width of 0.39 stepped up by 0.01 reaches 0.40 and stays there.
     */
    private void adjustHotspot(float dx, float dy, float dz, float dw, float dh) {
        RuleAccess rule = selectedRule();
        if (rule == null) return;
        HotspotConfig hotspot = rule.hotspot();
        ensureModelCoordinates(hotspot);
        hotspot.modelX = clamp(hotspot.modelX + dx, -8.0F, 8.0F);
        hotspot.modelY = clamp(hotspot.modelY + dy, -8.0F, 8.0F);
        // Depth starts from hotspotDepth rather than the raw z field, so an unset depth is first
        // replaced by the value that method reports.
        hotspot.z = clamp(hotspotDepth(selectedMountPath, hotspot) + dz, -1.0F, 1.0F);
        hotspot.width = clamp(hotspot.width + dw, 0.02F, 0.40F);
        hotspot.height = clamp(hotspot.height + dh, 0.02F, 0.40F);
    }

    /**
     * Steps the mount's interface through the types allowed for the category: helmet types, belt
     * types, or neither for vests. An interface outside that list restarts at the first entry.
     */
    private void cycleInterface() {
        RuleAccess rule = selectedRule();
        if (rule == null) return;
        java.util.List<MountInterface> values = Arrays.stream(MountInterface.values()).filter(type -> editingHelmet()
            ? isHelmetInterface(type) : editingBelt()
            ? isBeltInterface(type) : !isHelmetInterface(type) && !isBeltInterface(type)).toList();
        int current = values.indexOf(rule.interfaceType());
        int next = current < 0 ? 0 : (current + 1) % values.size();
        rule.setInterface(values.get(next));
        rebuildEditorWidgets();
    }

    /**
     * Belt editing excludes two specific ids and any definition whose interfaces are all helmet
     * types. A definition with no interfaces is not helmet-only and stays editable.
     */
    private boolean isEditableOnBelt(AttachmentDefinition definition) {
        if (definition == null) return false;
        String id = definition.id();
        if ("u94_ptt".equals(id) || "helstar_6".equals(id)) return false;
        boolean helmetOnly = definition.supportedInterfaces().stream().anyMatch(this::isHelmetInterface)
            && definition.supportedInterfaces().stream().noneMatch(type -> !isHelmetInterface(type));
        return !helmetOnly;
    }

    private boolean isHelmetInterface(MountInterface type) {
        return type == MountInterface.HELMET_HEADSET || type == MountInterface.HELMET_TOP
            || type == MountInterface.HELMET_COVER || type == MountInterface.HELMET_REAR
            || type == MountInterface.HELMET_BASE || type == MountInterface.HELMET_NVG
            || type == MountInterface.HELMET_SIDE;
    }

    private boolean isBeltInterface(MountInterface type) {
        return type == MountInterface.BELT_FRONT || type == MountInterface.BELT_REAR || type == MountInterface.BELT_SIDE;
    }

    /**
     * Candidates for the placement tab are the items available at the path. The mounted item is
     * put first if it is not already among them, so it can always be edited.
     */
    private java.util.List<AttachmentItem> placementCandidates() {
        if (selectedMountPath == null) return java.util.List.of();
        java.util.List<AttachmentItem> candidates = new java.util.ArrayList<>(availableItems(selectedMountPath));
        AttachmentItem mounted = VestLoadout.resolveAttachment(vestStack, selectedMountPath);
        if (mounted != null && !candidates.contains(mounted)) candidates.add(0, mounted);
        return candidates;
    }

    /**
     * Returns the pinned target while the mount is unchanged and the item is still a candidate.
     * Otherwise it re-pins to the mounted item if that is a candidate, or else to the first one,
     * and resets the copy index. The render override calls this too, so the pin can change during
     * drawing.
     */
    private AttachmentItem selectedAttachmentForPlacement() {
        if (selectedMountPath == null) return null;
        java.util.List<AttachmentItem> candidates = placementCandidates();
        // With no candidates the pin is cleared for this mount.
        if (candidates.isEmpty()) { placementTargetMountPath = selectedMountPath; placementTargetId = null; return null; }
        boolean mountChanged = !selectedMountPath.equals(placementTargetMountPath);
        if (!mountChanged && placementTargetId != null) {
            for (AttachmentItem candidate : candidates) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(candidate);
                if (placementTargetId.equals(id)) return candidate;
            }
        }
        AttachmentItem mounted = VestLoadout.resolveAttachment(vestStack, selectedMountPath);
        AttachmentItem selected = mounted != null && candidates.contains(mounted) ? mounted : candidates.get(0);
        placementTargetMountPath = selectedMountPath;
        placementTargetId = ForgeRegistries.ITEMS.getKey(selected);
        copyTargetIndex = 0;
        return selected;
    }

    /**
     * Resolves the rule for the selected path. A root path reads the vest's mount map. A child
     * path reads the parent attachment's child map and gets its editable instance hotspot, which
     * is stored back into visibleHotspots. Both paths call ensureModelCoordinates on every call,
     * including the per-frame render.
     */
    private RuleAccess selectedRule() {
        if (vestItem == null || selectedMountPath == null) return null;
        int slash = selectedMountPath.lastIndexOf('/');
        if (slash < 0) {
            MountRuleConfig rule = ArmorLayoutConfig.vest(vestItem.getPlatform().id()).mounts.get(selectedMountPath);
            if (rule != null) ensureModelCoordinates(rule.hotspot);
            return rule == null ? null : new RuleAccess(rule);
        }
        String parentPath = selectedMountPath.substring(0, slash);
        String childId = selectedMountPath.substring(slash + 1);
        AttachmentItem parent = VestLoadout.resolveAttachment(vestStack, parentPath);
        if (parent == null) return null;
        ChildMountRuleConfig rule = ArmorLayoutConfig.attachment(parent).childMounts.get(childId);
        if (rule == null) return null;
        HotspotConfig authoredFallback = visibleHotspots.get(selectedMountPath);
        HotspotConfig instanceHotspot = ArmorLayoutConfig.editableChildHotspot(vestItem.getPlatform().id(), vestStack, selectedMountPath, parent, rule, authoredFallback);
        ensureModelCoordinates(instanceHotspot);
        visibleHotspots.put(selectedMountPath, instanceHotspot);
        return new RuleAccess(rule, instanceHotspot);
    }

    /**
     * Over the left panel the wheel is always consumed. Scrolling down (negative delta) moves to
     * the next page, and the builder wraps the index. Outside the panel the parent handles the
     * wheel.
     */
    @Override public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (mouseX < 210.0) {
            // The wheel only pages in tabs that show a page navigator. PLACEMENT pages only when
            // its controls were last built split across two pages.
            if (mode == Mode.ALLOWED || mode == Mode.CHILD || (mode == Mode.PLACEMENT && placementCompactPages)) {
                editorPage += delta < 0 ? 1 : -1;
                rebuildEditorWidgets();
            }
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!useWorldCameraPreview() && mode == Mode.PREVIEW && button == 0 && isInsidePreview(mouseX, mouseY)) { draggingModelPosition = true; return true; }
        boolean hit = super.m_6375_(mouseX, mouseY, button);
        // A successful left click in the preview area can change the selection through the parent
        // handler, so the panel is rebuilt to show the new mount's navigator and tab.
        if (hit && button == 0 && mouseX >= 210.0) rebuildEditorWidgets();
        return hit;
    }

    /**
     * The right button always goes to the parent. The left-drag branches below are tried only when
     * useWorldCameraPreview returns false.
     */
    @Override public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button == 1) return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
        if (!useWorldCameraPreview() && mode == Mode.PREVIEW && button == 0 && draggingModelPosition) {
            PreviewRect p = previewRect(); PreviewLayoutConfig preview = previewLayout();
            // Offsets move by the drag distance as a fraction of the preview size. The divisor is
            // at least 1 to avoid dividing by zero on an empty rect.
            preview.offsetX = clamp(preview.offsetX + (float)(dragX / Math.max(1, p.width())), -0.75F, 0.75F);
            preview.offsetY = clamp(preview.offsetY + (float)(dragY / Math.max(1, p.height())), -0.75F, 0.75F);
            return true;
        }
        if (!useWorldCameraPreview() && mode == Mode.ENTRY && button == 0 && selectedMountPath != null && mouseX >= 210.0) {
            RuleAccess rule = selectedRule();
            if (rule != null) {
                HotspotConfig hotspot = rule.hotspot(); ensureModelCoordinates(hotspot);
                // Pixel drag is converted to model units through the preview scale, floored at 1,
                // and clamped to the same ±8 range as the buttons.
                float scale = Math.max(1.0F, previewScale());
                hotspot.modelX = clamp(hotspot.modelX + (float)(dragX / scale), -8.0F, 8.0F);
                hotspot.modelY = clamp(hotspot.modelY + (float)(dragY / scale), -8.0F, 8.0F);
                return true;
            }
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Ends a preview drag and consumes the release so the parent does not treat it as a click.
        if (button == 0 && draggingModelPosition) { draggingModelPosition = false; return true; }
        return super.m_6348_(mouseX, mouseY, button);
    }

    /**
     * Draws one status line at x = 226, 14 px above the bottom, for the active tab. The
     * missing-equipment text is drawn in red in its place. Preview and camera readouts return
     * early, and entry and placement readouts are tried in turn.
     */
    @Override public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (vestItem == null) {
            graphics.m_280614_(f_96547_, Component.m_237115_(editorEquipmentCategory == EditorEquipmentCategory.HELMET ? "screen.minefen_armor.no_helmet" : editorEquipmentCategory == EditorEquipmentCategory.BELT ? "screen.minefen_armor.no_belt" : "screen.minefen_armor.no_vest"), 226, 48, 0xFFFF5555, false);
            return;
        }
        if (mode == Mode.PREVIEW) {
            PreviewLayoutConfig p = previewLayout();
            graphics.m_280614_(f_96547_, Component.m_237113_(String.format(java.util.Locale.ROOT, "人物 X %.2f  Y %.2f  大小 %.2f", p.offsetX, p.offsetY, p.scale)), 226, f_96544_ - 14, 0xFFD0D0D0, false);
            return;
        }
        if (mode == Mode.CAMERA) {
            String key = CAMERA_PRESET_KEYS.get(Math.floorMod(cameraPresetIndex, CAMERA_PRESET_KEYS.size()));
            MenuCameraConfig c = ArmorLayoutConfig.menuCamera(key);
            graphics.m_280614_(f_96547_, Component.m_237113_(String.format(java.util.Locale.ROOT, "%s  Yaw %.1f  Pitch %.1f  距离 %.2f  目标高 %.2f", cameraPresetName(key), c.yaw, c.pitch, c.distance, c.targetHeight)), 226, f_96544_ - 14, 0xFFD0D0D0, false);
            return;
        }
        if (selectedMountPath == null) return;
        RuleAccess rule = selectedRule();
        if (rule != null && mode == Mode.ENTRY) {
            HotspotConfig h = rule.hotspot();
            // Unset model coordinates are shown as 0. Depth comes from hotspotDepth, as it does in
            // adjustHotspot.
            graphics.m_280614_(f_96547_, Component.m_237113_(String.format(java.util.Locale.ROOT, "入口 模型X %.2f  模型Y %.2f  Z %.3f / 范围 %.2f %.2f / 标记 %.2fx", h.modelX == null ? 0.0F : h.modelX, h.modelY == null ? 0.0F : h.modelY, hotspotDepth(selectedMountPath, h), h.width, h.height, ArmorLayoutConfig.hotspotMarkerScale())), 226, f_96544_ - 14, 0xFFD0D0D0, false);
        }
        AttachmentItem item = selectedAttachmentForPlacement();
        if (mode == Mode.PLACEMENT && item != null) {
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(item);
            if (itemId != null) {
                boolean gpnvg = HelmetNvgState.isNvgDefinition(item.getDefinition().id());
                boolean bound = gpnvg && ArmorLayoutConfig.hasG24Parent(vestStack, selectedMountPath);
                // Picks the transform in the same way as buildPlacementWidgets, so the readout
                // shows the values the buttons change.
                TransformConfig t = bound
                    ? ArmorLayoutConfig.nvgMountPlacement(vestItem.getPlatform().id(), vestStack, selectedMountPath, itemId)
                    : (gpnvg && editRaisedNvgPlacement
                        ? ArmorLayoutConfig.nvgRaisedPlacement(vestItem.getPlatform().id(), vestStack, selectedMountPath, itemId)
                        : ArmorLayoutConfig.placement(vestItem.getPlatform().id(), vestStack, selectedMountPath, itemId));
                // Only NVGs get the raised/lowered label. A bound NVG shows the G24 note, and an
                // unbound one shows its pivot instead.
                String stateLabel = gpnvg ? (editRaisedNvgPlacement ? "抬起 / " : "放下 / ") : "";
                String extra = "";
                if (bound) extra = " / G24 支架联动";
                else if (gpnvg) {
                    NvgPivotConfig pvt = ArmorLayoutConfig.nvgPivot(vestItem.getPlatform().id(), vestStack, selectedMountPath, itemId);
                    extra = String.format(Locale.ROOT, " / 轴 %.2f %.2f %.2f", pvt.x, pvt.y, pvt.z);
                }
                graphics.m_280614_(f_96547_, Component.m_237113_(String.format(java.util.Locale.ROOT, "%sXYZ %.2f %.2f %.2f / R %.1f %.1f %.1f / S %.3f%s", stateLabel, t.x, t.y, t.z, t.rotX, t.rotY, t.rotZ, t.scale, extra)), 226, f_96544_ - 14, 0xFFD0D0D0, false);
            }
        }
    }

    /**
     * Editor labels for known definition ids. Any other id is shown as its raw string.
     */
    private Component attachmentDefinitionName(String id) {
        return switch (id) {
            case "dangler_pouch" -> Component.m_237113_("下腹包");
            case "triple_rifle_mag_pouch" -> Component.m_237113_("三联步枪弹匣包");
            case "back_panel_module" -> Component.m_237113_("背板背包模块");
            case "back_large_tool" -> Component.m_237113_("背包侧大型工具");
            case "velcro_panel" -> Component.m_237113_("魔术贴底座");
            case "flag_patch" -> Component.m_237113_("国旗章");
            case "utility_mag_pouch" -> Component.m_237113_("副包弹匣");
            case "utility_pouch" -> Component.m_237113_("副包");
            case "chem_light" -> Component.m_237113_("荧光棒");
            case "zip_tie" -> Component.m_237113_("扎带");
            case "radio" -> Component.m_237113_("电台");
            case "terminal" -> Component.m_237113_("终端");
            case "mich_helmet_base" -> Component.m_237113_("MICH 头盔底座");
            case "mich_rail_platform" -> Component.m_237113_("MICH 模块化配件平台");
            case "mich_adhesive_kit" -> Component.m_237113_("MICH 头盔粘贴套件");
            case "helmet_counterweight" -> Component.m_237113_("平衡配重");
            case "peltor_comtac" -> Component.m_237113_("3M Peltor ComTac 耳机");
            case "helmet_exterior_loop" -> Component.m_237113_("Exterior Loop 魔术贴");
            case "helstar_6" -> Component.m_237113_("HEL-STAR 6 频闪灯");
            case "l4_g24_mount" -> Component.m_237113_("L4 G24 翻折支架");
            case "m300c_flashlight" -> Component.m_237113_("M300C 手电筒");
            case "gpnvg" -> Component.m_237113_("GPNVG 全景夜视仪");
            case "pvs14" -> Component.m_237113_("PVS-31 夜视仪");
            case "belt_holster" -> Component.m_237113_("6354DO 手枪套");
            case "belt_lanyard" -> Component.m_237113_("枪绳");
            case "belt_dump_pouch" -> Component.m_237113_("回收袋");
            default -> Component.m_237113_(id);
        };
    }

    /**
     * Exhaustive switch over MountInterface, so a new constant makes it fail to compile until a
     * label is added. HELMET_FACE is resolved from a translation key at call time.
     */
    private String interfaceName(MountInterface type) {
        return switch (type) {
            case HELMET_FACE -> Component.m_237115_("mount.minefen_armor.respirator").getString(); case MOLLE -> "MOLLE"; case VELCRO -> "魔术贴"; case PLACARD -> "前胸面板"; case CUMMERBUND -> "侧腰"; case DANGLER -> "下腹挂点"; case BACK_PANEL -> "背板"; case UTILITY -> "通用"; case BACK_TOOL -> "背包侧工具"; case VELCRO_PATCH -> "魔术贴章"; case SPECIAL_ATTACHMENT -> "特殊附件"; case HELMET_HEADSET -> "头盔耳机"; case HELMET_TOP -> "头盔顶部"; case HELMET_COVER -> "盔罩"; case HELMET_REAR -> "头盔尾部"; case HELMET_BASE -> "头盔底座"; case HELMET_NVG -> "夜视仪接口"; case HELMET_SIDE -> "头盔侧面"; case BELT_FRONT -> "腰带前部"; case BELT_REAR -> "腰带后部"; case BELT_SIDE -> "腰带侧面"; };
    }

    private static float clamp(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }

    /**
     * Tabs of the left panel. CAMERA and the other values are mapped to builder methods in
     * rebuildEditorWidgets.
     */
    private enum Mode { ENTRY, ALLOWED, PLACEMENT, CHILD, PREVIEW, CAMERA }

    private enum EditorEquipmentCategory { VEST, HELMET, BELT }

    /**
     * Uniform access to either a root mount rule or a child rule with its per-instance hotspot.
     * Exactly one of root and child is non-null, decided by the constructor used.
     */
    private static final class RuleAccess {
        private final MountRuleConfig root; private final ChildMountRuleConfig child; private final HotspotConfig childHotspot;
        RuleAccess(MountRuleConfig root) { this.root = root; this.child = null; this.childHotspot = null; }
        RuleAccess(ChildMountRuleConfig child, HotspotConfig childHotspot) { this.root = null; this.child = child; this.childHotspot = childHotspot; }
        /**
         * Creates a default hotspot when none exists. For a root rule it is assigned back, so
         * later calls and edits use the same object.
         */
        HotspotConfig hotspot() { HotspotConfig result = root != null ? root.hotspot : childHotspot; if (result == null) { result = new HotspotConfig(0.45F, 0.45F, 0.1F, 0.1F); if (root != null) root.hotspot = result; } return result; }
        MountInterface interfaceType() { return root != null ? root.interfaceType() : child.interfaceType(); }
        void setInterface(MountInterface type) { if (root != null) root.interfaceType = type.name(); else child.interfaceType = type.name(); }
        /**
         * Creates the allowed list on demand, so toggles in the allowed tab always have a list to
         * add to.
         */
        java.util.List<String> allowed() { if (root != null) { if (root.allowedAttachments == null) root.allowedAttachments = new java.util.ArrayList<>(); return root.allowedAttachments; } if (child.allowedAttachments == null) child.allowedAttachments = new java.util.ArrayList<>(); return child.allowedAttachments; }
    }
}
