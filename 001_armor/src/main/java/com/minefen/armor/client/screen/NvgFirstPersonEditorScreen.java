/*
 * Provides an in-game editor for the first-person pose of one night-vision attachment, picked by
 * item id, and lets the user nudge translation, rotation and scale with buttons. State flows one
 * way: the page, model target, sequence and frame fields choose one TransformConfig through
 * selected(), the buttons change it in place, and previewSelection() tells
 * NvgFirstPersonEditorState what to show. Any change to the selection has to call rebuild(),
 * because the adjust buttons hold the transform that was picked when they were built. Saving
 * writes ArmorLayoutConfig, and the closing method restores the camera.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.client.renderer.NvgFirstPersonEditorState;
import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.NvgFirstPersonConfig;
import com.minefen.armor.config.TransformConfig;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.loadout.HelmetAccess;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.registry.ModItems;

import java.util.Locale;

import net.minecraft.client.CameraType;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class NvgFirstPersonEditorScreen extends Screen {
  private enum Page { MODEL, TACZ_ARM, FREE_ARM }
  private enum ModelTarget { BASE, RAISED, LOWERED }
  /**
   * Opens on the TACZ_ARM page, and the tab buttons switch between the three pages.
   */
  private Page page = Page.TACZ_ARM;
  private ModelTarget modelTarget = ModelTarget.BASE;
  /**
   * Holds the camera type to restore on close; it keeps its FIRST_PERSON default if the camera was
   * already first person when the screen was set up.
   */
  private CameraType previousCamera = CameraType.FIRST_PERSON;
  private boolean loweringSequence = true;
  /**
   * Only used on the FREE_ARM page, and each tab button resets it to false so a new page starts on
   * the keyframes.
   */
  private boolean editFreeBase = false;
  /**
   * Keyframe index from 0 to 5, clamped by the previous and next buttons. It carries over when the
   * page or sequence changes.
   */
  private int frameIndex = 0;
  private final ResourceLocation nvgItemId;

  public NvgFirstPersonEditorScreen(ResourceLocation nvgItemId) {
    super(Component.m_237113_("NVG 第一人称动画编辑器"));
    this.nvgItemId = nvgItemId;
  }

  @Override
  protected void m_7856_() {
    // With no client or player this returns before the camera, editor state or buttons are set up.
    if (f_96541_ == null || f_96541_.f_91074_ == null) { return; }
    if (f_96541_.f_91066_.m_92176_() != CameraType.FIRST_PERSON) this.previousCamera = f_96541_.f_91066_.m_92176_();
    f_96541_.f_91066_.m_92157_(CameraType.FIRST_PERSON);
    // A player with no helmet gets the empty stack, and HelmetNvgState decides from that whether
    // the goggles start lowered.
    ItemStack helmet = HelmetAccess.findWornHelmet(f_96541_.f_91074_).orElse(ItemStack.f_41583_);
    NvgFirstPersonEditorState.open(HelmetNvgState.isLowered(helmet), this.nvgItemId);
    // Validated before previewSelection() and rebuild() read the transforms of this config.
    ArmorLayoutConfig.nvgFirstPerson(nvgItemId).ensureValid();
    previewSelection();
    rebuild();
  }

  private void rebuild() {
    m_169413_();
    // The three 66-wide tabs with 3-pixel gaps sit at x 10, 79 and 148, so the last one ends at
    // 214, which is x plus the 204 panel width.
    int x = 10, y = 28, w = 204, h = 18, g = 3;
    int tab = 66;
    m_142416_(TacticalButton.create(Component.m_237113_((page == Page.MODEL ? "• " : "") + "夜视仪"), b -> { page = Page.MODEL; editFreeBase = false; previewSelection(); rebuild(); }).bounds(x, y, tab, h).build());
    m_142416_(TacticalButton.create(Component.m_237113_((page == Page.TACZ_ARM ? "• " : "") + "TaCZ左手"), b -> { page = Page.TACZ_ARM; editFreeBase = false; previewSelection(); rebuild(); }).bounds(x + tab + 3, y, tab, h).build());
    m_142416_(TacticalButton.create(Component.m_237113_((page == Page.FREE_ARM ? "• " : "") + "空手左手"), b -> { page = Page.FREE_ARM; editFreeBase = false; previewSelection(); rebuild(); }).bounds(x + (tab + 3) * 2, y, tab, h).build());
    y += h + g;
    if (page == Page.MODEL) {
      int sw = 66;
      m_142416_(TacticalButton.create(Component.m_237113_((modelTarget == ModelTarget.BASE ? "• " : "") + "整体"), b -> { modelTarget = ModelTarget.BASE; previewSelection(); rebuild(); }).bounds(x, y, sw, h).build());
      m_142416_(TacticalButton.create(Component.m_237113_((modelTarget == ModelTarget.RAISED ? "• " : "") + "起始帧"), b -> { modelTarget = ModelTarget.RAISED; previewSelection(); rebuild(); }).bounds(x + sw + 3, y, sw, h).build());
      m_142416_(TacticalButton.create(Component.m_237113_((modelTarget == ModelTarget.LOWERED ? "• " : "") + "结束帧"), b -> { modelTarget = ModelTarget.LOWERED; previewSelection(); rebuild(); }).bounds(x + (sw + 3) * 2, y, sw, h).build());
      y += h + g;
      // Both previews are cleared before the state change, so the real lowering animation plays
      // and no frozen pose is left on screen.
      m_142416_(TacticalButton.create(Component.m_237113_("播放放下"), b -> { NvgFirstPersonEditorState.clearArmPreview(); NvgFirstPersonEditorState.clearModelPreview(); NvgFirstPersonEditorState.setLowered(true); }).bounds(x, y, 100, h).build());
      m_142416_(TacticalButton.create(Component.m_237113_("播放抬起"), b -> { NvgFirstPersonEditorState.clearArmPreview(); NvgFirstPersonEditorState.clearModelPreview(); NvgFirstPersonEditorState.setLowered(false); }).bounds(x + 104, y, 100, h).build());
      y += h + g + 2;
    } else {
      boolean free = (page == Page.FREE_ARM);
      if (free) {
        m_142416_(TacticalButton.create(Component.m_237113_((editFreeBase ? "• " : "") + "空手整体基准"), b -> { editFreeBase = true; previewSelection(); rebuild(); }).bounds(x, y, 100, h).build());
        m_142416_(TacticalButton.create(Component.m_237113_((!editFreeBase ? "• " : "") + "关键帧"), b -> { editFreeBase = false; previewSelection(); rebuild(); }).bounds(x + 104, y, 100, h).build());
        y += h + g;
      }
      if (editFreeBase) {
        m_142416_(TacticalButton.create(Component.m_237113_("预览空手基准"), b -> previewSelection()).bounds(x, y, w, h).build());
        y += h + g + 2;
      } else {
        m_142416_(TacticalButton.create(Component.m_237113_((loweringSequence? "• " : "") + "放下动画"), b -> { loweringSequence = true; previewSelection(); rebuild(); }).bounds(x, y, 100, h).build());
        m_142416_(TacticalButton.create(Component.m_237113_((!loweringSequence? "• " : "") + "抬起动画"), b -> { loweringSequence = false; previewSelection(); rebuild(); }).bounds(x + 104, y, 100, h).build());
        y += h + g;
        m_142416_(TacticalButton.create(Component.m_237113_("上一帧"), b -> { frameIndex = Math.max(0, frameIndex - 1); previewSelection(); rebuild(); }).bounds(x, y, 64, h).build());
        // The label shows the frame out of 5. Pressing it only refreshes the preview, because the
        // index did not change and the buttons need no rebuild.
        m_142416_(TacticalButton.create(Component.m_237113_("帧 " + frameIndex + " / 5"), b -> previewSelection()).bounds(x + 68, y, 68, h).build());
        m_142416_(TacticalButton.create(Component.m_237113_("下一帧"), b -> { frameIndex = Math.min(5, frameIndex + 1); previewSelection(); rebuild(); }).bounds(x + 140, y, 64, h).build());
        y += h + g;
        m_142416_(TacticalButton.create(Component.m_237113_("预览此帧"), b -> previewSelection()).bounds(x, y, 100, h).build());
        // The flag passed as the second argument selects the TACZ_ARM variant of the sequence.
        m_142416_(TacticalButton.create(Component.m_237113_(loweringSequence ? "播放完整放下" : "播放完整抬起"), b -> NvgFirstPersonEditorState.playArmSequence(loweringSequence, page == Page.TACZ_ARM)).bounds(x + 104, y, 100, h).build());
        y += h + g + 2;
      }
    }

    // Looked up once per rebuild, and every adjust button below edits this object, which is why
    // each selection change calls rebuild().
    TransformConfig t = selected();
    // Positions move 0.025 per press and angles turn 2.5 per press, so four presses on X+ move
    // 0.1.
    addPair(x, y, "X-", "X+", () -> t.x -= 0.025F, () -> t.x += 0.025F); addPair(x + 104, y, "Y-", "Y+", () -> t.y -= 0.025F, () -> t.y += 0.025F); y += h + g;
    addPair(x, y, "Z-", "Z+", () -> t.z -= 0.025F, () -> t.z += 0.025F); addPair(x + 104, y, "RX-", "RX+", () -> t.rotX -= 2.5F, () -> t.rotX += 2.5F); y += h + g;
    addPair(x, y, "RY-", "RY+", () -> t.rotY -= 2.5F, () -> t.rotY += 2.5F); addPair(x + 104, y, "RZ-", "RZ+", () -> t.rotZ -= 2.5F, () -> t.rotZ += 2.5F); y += h + g;
    // Scale can't go below 0.05. For example, 0.06 minus 0.025 gives 0.035, which is raised back
    // to 0.05.
    addPair(x, y, "大小-", "大小+", () -> t.scale = Math.max(0.05F, t.scale - 0.025F), () -> t.scale += 0.025F);
    m_142416_(TacticalButton.create(Component.m_237113_("重置当前"), b -> { reset(t); previewSelection(); rebuild(); }).bounds(x + 104, y, 100, h).build()); y += h + g + 4;
    m_142416_(TacticalButton.create(Component.m_237113_("复制第一人称到其他NVG"), b -> copyFirstPersonToOtherNvgs()).bounds(x, y, w, h).build()); y += h + g;
    m_142416_(TacticalButton.create(Component.m_237113_("保存"), b -> ArmorLayoutConfig.save()).bounds(x, y, 100, h).build());
    // Saves before switching screens so edits are kept when the user goes back to
    // ArmorLayoutEditorScreen.
    m_142416_(TacticalButton.create(Component.m_237113_("返回 F8"), b -> { ArmorLayoutConfig.save(); if (f_96541_ != null) f_96541_.m_91152_(new ArmorLayoutEditorScreen()); }).bounds(x + 104, y, 100, h).build());
  }

  private void copyFirstPersonToOtherNvgs() {
    // Without a source id there is nothing to copy from, so nothing is saved and no message is
    // shown.
    if (nvgItemId == null) return;
    int count = 0;
    for (AttachmentItem item : ModItems.nvgAttachmentItems()) {
      ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
      // Skips the source item and any item with no registry key, and adds up the counts that
      // copyNvgFirstPerson returns.
      if (id != null && !id.equals(nvgItemId)) count += ArmorLayoutConfig.copyNvgFirstPerson(nvgItemId, id);
    }
    // Saved once after the loop rather than once per target.
    ArmorLayoutConfig.save();
    if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5661_(Component.m_237113_("已把当前夜视仪的第一人称动画数据复制到其他 " + count + " 个夜视仪"), true);
  }

  private void previewSelection() {
    if (page == Page.MODEL) {
      NvgFirstPersonEditorState.clearArmPreview();
      if (modelTarget == ModelTarget.BASE) NvgFirstPersonEditorState.clearModelPreview();
      else NvgFirstPersonEditorState.previewModelEndpoint(modelTarget == ModelTarget.RAISED ? 0F : 1F);
      return;
    }
    NvgFirstPersonEditorState.clearModelPreview();
    boolean tacz = page == Page.TACZ_ARM;
    // Editing the free-hand base previews frame 0 of the free-hand sequence. The 6 here and below
    // matches the six frames 0 to 5.
    if (page == Page.FREE_ARM && editFreeBase) { NvgFirstPersonEditorState.previewArmFrame(loweringSequence, false, 0, 6); return; }
    NvgFirstPersonEditorState.previewArmFrame(loweringSequence, tacz, frameIndex, 6);
  }
  /**
   * Lays out a pair of 48-wide buttons 51 pixels apart. Each press applies its change and
   * refreshes the preview, but does not rebuild.
   */
  private void addPair(int x,int y,String a,String b,Runnable ra,Runnable rb){ m_142416_(TacticalButton.create(Component.m_237113_(a), bt -> { ra.run(); previewSelection(); }).bounds(x,y,48,18).build()); m_142416_(TacticalButton.create(Component.m_237113_(b), bt -> { rb.run(); previewSelection(); }).bounds(x+51,y,48,18).build()); }
  private TransformConfig selected(){
    // Each call fetches the config and validates it again, so drawing and rebuilding always work
    // on a checked config.
    NvgFirstPersonConfig c = ArmorLayoutConfig.nvgFirstPerson(nvgItemId); c.ensureValid();
    if(page == Page.MODEL) return switch(modelTarget){ case BASE -> c.model; case RAISED -> c.modelRaisedFrame; case LOWERED -> c.modelLoweredFrame; };
    if (page == Page.FREE_ARM && editFreeBase) return c.freeHandBase;
    // For keyframes the config returns the entry chosen by sequence, TACZ_ARM or free hand, and
    // frame index.
    return c.frame(loweringSequence, page == Page.TACZ_ARM, frameIndex);
  }
  /**
   * Resets to an identity transform: zero offset, zero rotation and unit scale.
   */
  private static void reset(TransformConfig t){ t.x=0F; t.y=0F; t.z=0F; t.rotX=0F; t.rotY=0F; t.rotZ=0F; t.scale=1F; }

  /**
   * Draws the 216-wide panel first, then the inherited content, then a title, the current values
   * and a hint for the page. The percent is 100 times the frame over 5, so frame 3 shows 60%. The
   * free-hand base view gets no hint line.
   */
  @Override public void m_88315_(GuiGraphics g,int mx,int my,float pt){ ArmorUiStyle.panel(g,4,4,216,this.f_96544_-8); super.m_88315_(g,mx,my,pt); TransformConfig t=selected(); String title; if (page == Page.MODEL) { title = switch(modelTarget){ case BASE -> "编辑：第一人称夜视仪整体"; case RAISED -> "编辑：夜视仪起始帧（完全抬起）"; case LOWERED -> "编辑：夜视仪结束帧（完全放下）"; }; } else if (page == Page.FREE_ARM && editFreeBase) title = "编辑：空手左手整体基准"; else { String type = page == Page.TACZ_ARM ? "TaCZ持枪" : "空手"; title = String.format(Locale.ROOT, "编辑：%s / %s / 帧 %d（%.0f%%）", type, loweringSequence ? "放下" : "抬起", frameIndex, 100F * frameIndex / 5F); } g.m_280614_(f_96547_, Component.m_237113_(title), 10, 10, 0xFFFFFFFF, false); g.m_280614_(f_96547_,Component.m_237113_(String.format(Locale.ROOT,"XYZ %.3f %.3f %.3f  R %.1f %.1f %.1f  S %.3f",t.x,t.y,t.z,t.rotX,t.rotY,t.rotZ,t.scale)),10,this.f_96544_-14,0xFFE0E0E0,false); if(page==Page.TACZ_ARM) g.m_280614_(f_96547_,Component.m_237113_("持枪/空手共用这套6帧；持枪会从当前枪 lefthand_pos 平滑进入帧0，并从帧5平滑返回"),10,this.f_96544_-26,0xFFB8B8B8,false); else if(page==Page.FREE_ARM&&!editFreeBase)g.m_280614_(f_96547_,Component.m_237113_("这是共享的6帧权威动作；空手直接使用，TaCZ 会以绝对姿态平滑接入/退出"),10,this.f_96544_-26,0xFFB8B8B8,false); else if(page==Page.MODEL)g.m_280614_(f_96547_,Component.m_237113_("起始/结束端点会与 Modern Mayhem 原夜视仪动画同时平滑插值"),10,this.f_96544_-26,0xFFB8B8B8,false); }
  /**
   * The empty body stops the inherited behaviour of this method from running.
   */
  @Override public void m_280273_(GuiGraphics g) { }
  @Override public boolean m_7043_(){return false;}
  /**
   * Clears the editor preview state and puts back the camera type saved when the screen was set
   * up.
   */
  @Override public void m_7861_(){ NvgFirstPersonEditorState.close(); if(f_96541_!=null) f_96541_.f_91066_.m_92157_(previousCamera); super.m_7861_(); }
}
