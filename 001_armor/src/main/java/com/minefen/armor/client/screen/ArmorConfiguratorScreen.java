/*
 * Runs an editor for the player's worn modular vest, helmet or belt: a left panel moves from a
 * main page to an equipment home page and then to a catalog for one mount, and hotspots drawn on
 * the player pick which mount is edited. On first setup it picks the worn vest, then the helmet,
 * then the belt. Picking equipment rebuilds visibleHotspots from ArmorLayoutConfig, with child
 * mounts nested under mounted attachments. Installing a catalog tile writes the attachment into
 * the local stack through VestLoadout, sends the same change through ModNetwork and rebuilds the
 * hotspots. Hotspots are projected through the world camera, a WardrobePreview frame or a flat
 * rotated preview, chosen by overridable hooks.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.client.renderer.ConfiguratorPreviewArmPose;
import com.minefen.armor.client.renderer.HotspotMarkerStyle;
import com.minefen.armor.client.wardrobe.WardrobePreview;
import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.AttachmentLayoutConfig;
import com.minefen.armor.config.ChildMountRuleConfig;
import com.minefen.armor.config.HotspotConfig;
import com.minefen.armor.config.MenuCameraConfig;
import com.minefen.armor.config.MountRuleConfig;
import com.minefen.armor.config.PreviewLayoutConfig;
import com.minefen.armor.config.VestLayoutConfig;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.ModularBeltItem;
import com.minefen.armor.content.ModularHelmetItem;
import com.minefen.armor.content.ModularVestItem;
import com.minefen.armor.content.wardrobe.ClothingCabinetBlock;
import com.minefen.armor.loadout.BeltAccess;
import com.minefen.armor.loadout.HelmetAccess;
import com.minefen.armor.loadout.MountResolver;
import com.minefen.armor.loadout.VestAccess;
import com.minefen.armor.loadout.VestLoadout;
import com.minefen.armor.network.ModNetwork;
import com.minefen.armor.registry.ModItems;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.lwjgl.glfw.GLFW;

public class ArmorConfiguratorScreen extends Screen {
    /**
     * Width of the panel used by the non-tactical editor; previewRect, the legacy scroll check and
     * the world projection's left cut-off all measure from it.
     */
    protected static final int LEFT_WIDTH = 210;
    protected static final int TOP = 34; protected static final int ENTRY_HEIGHT = 22;
    /**
     * Both durations are in milliseconds and are compared against System.currentTimeMillis
     * differences, not against the nanosecond clock used for UI motions.
     */
    private static final long PREVIEW_CAMERA_TRANSITION_MS = 240L; protected static final long PREVIEW_ARM_RAISE_MS = 280L;

    /**
     * cabinetPos is null when the screen is opened without a cabinet; in that case the per-tick
     * reach check is skipped entirely.
     */
    private final BlockPos cabinetPos; private final WardrobePreview wardrobePreview=new WardrobePreview(); private enum ConfigPage{MAIN,VEST_HOME,HELMET_HOME,MOUNT,BELT_HOME}
    private enum TileAction{MAIN_HEAD,MAIN_VEST,MAIN_BELT,OPEN_MOUNT,BACK_TO_VEST,BACK_TO_MAIN,REMOVE,SELECT_ITEM}
    /**
     * Holds whichever piece is being edited, whether vest, helmet or belt, and is the stack that
     * VestLoadout reads and writes; it is the empty stack when nothing matching is worn.
     */
    protected ItemStack vestStack = ItemStack.f_41583_;
    protected ModularVestItem vestItem; protected String selectedMountPath;
    /**
     * Insertion order matters: each top-level mount is followed by its nested child paths, the
     * first key becomes the default selection, and on equal distance the earlier key wins hover
     * tests.
     */
    protected int listScroll; protected final Map<String,HotspotConfig> visibleHotspots=new LinkedHashMap<>();
    protected float previewYaw=0F,previewPitch=0F; protected boolean draggingPreview; protected double lastPreviewDragX,lastPreviewDragY;
    private float configuratorPreviewZoom=1F;
    /**
     * previewCameraFrom is non-null only while a layout transition is running; a start time of 0
     * means no transition.
     */
    private PreviewLayoutSnapshot previewCameraFrom; private long previewCameraTransitionStartMs;

    /**
     * tilePage holds a scroll offset in pixels for the mount catalog, not a page index: it is
     * clamped against maxScrollPixelsFor and used directly as scrollPx when laying out the grid.
     */
    private ConfigPage configPage=ConfigPage.MAIN; private int tilePage; private boolean uiInitialized,draggingCatalog;
    /**
     * Index into mountScreenTiles of the keyboard-focused tile, or -1 when no tile has focus;
     * mouse scrolling and page switches reset it to -1.
     */
    private int focusedCatalogRow=-1;
    /**
     * The size recorded at the last setup call, so a resize can reflow the catalog scroll from the
     * old layout to the new one.
     */
    private long previewArmRaiseStartMs; private int previousCatalogWidth,previousCatalogHeight;

    private long pageFeedbackStartNanos;
    private final Map<String,ArmorUiMotion> uiMotions=new LinkedHashMap<>();
    /**
     * The render pass records the cursor and partial tick here so that liveWorldHotspots and
     * projectWorldHotspot, which run outside this screen's render call, can work out hover state
     * and positions.
     */
    private int lastLiveMouseX,lastLiveMouseY; private float lastWorldPartialTick=1F;

    public ArmorConfiguratorScreen(){ this(null); }
    /**
     * Passing null makes the screen independent of any cabinet; a non-null position is stored via
     * m_7949_ before use.
     */
    public ArmorConfiguratorScreen(BlockPos cabinetPos){
        super(Component.m_237115_("screen.minefen_armor.configurator"));
        this.cabinetPos=cabinetPos==null?null:cabinetPos.m_7949_();
    }
    /**
     * Both hooks return true in this class, so the studio preview is only used by a subclass that
     * turns off useWorldCameraPreview.
     */
    public boolean usesStudioPreview(){ return useTacticalConfiguratorUi()&&!useWorldCameraPreview(); }
    public boolean usesWorkbenchLighting(){ return cabinetPos!=null&&useTacticalConfiguratorUi()&&useWorldCameraPreview(); }
    @Override public boolean m_7043_(){ return false; }
    /**
     * Each tick, a cabinet-bound screen calls m_7379_ as soon as the client, level or player is
     * missing or ClothingCabinetBlock.canUse rejects the player at cabinetPos.
     */
    @Override public void m_86600_(){ super.m_86600_(); if(cabinetPos==null) return; if(f_96541_==null||f_96541_.f_91073_==null||f_96541_.f_91074_==null||!ClothingCabinetBlock.canUse(f_96541_.f_91074_,f_96541_.f_91073_,cabinetPos)) m_7379_(); }

    /**
     * Setup hook: the first call seeds yaw, reloads feedback settings and selects equipment (vest,
     * else helmet, else belt); later calls keep the page and selection.
     */
    @Override protected void m_7856_(){
        if(!useTacticalConfiguratorUi()){ refreshVest(); rebuildButtons(); return; }
        if(!uiInitialized){ previewYaw=-12F; ArmorUiFeedbackConfig.reload(); pageFeedbackStartNanos=System.nanoTime(); refreshVest(); if(vestItem==null) selectHelmetEquipment(); if(vestItem==null) selectBeltEquipment(); uiInitialized=true; }
        // On later calls on the MOUNT page, the old and new sizes are passed to reflowScroll to
        // move the pixel offset, and a focused tile is scrolled back into view.
        m_169413_();
        if(configPage==ConfigPage.MOUNT){
            int count=mountScreenTiles().size(); tilePage=ArmorUiMetrics.reflowScroll(tilePage,count,previousCatalogWidth,previousCatalogHeight,f_96543_,f_96544_);
            if(focusedCatalogRow>=0) tilePage=ArmorUiMetrics.scrollToIndex(focusedCatalogRow,tilePage,count,f_96543_,f_96544_);
        }
        previousCatalogWidth=f_96543_; previousCatalogHeight=f_96544_;
        // The world camera is started only if it is not already active, so repeated setup calls do
        // not restart it or reset its preset.
        draggingCatalog=false; clampTilePage(); if(useWorldCameraPreview()&&f_96541_!=null&&!ConfiguratorWorldCamera.isActive()) ConfiguratorWorldCamera.begin(f_96541_,menuCameraForPage(configPage));
    }
    /**
     * Clears the motion cache and, in world-camera mode, drops the arm-pose inspection and ends
     * the camera before the superclass runs, so a closed screen leaves no camera override behind.
     */
    @Override public void m_7861_(){ uiMotions.clear(); if(useWorldCameraPreview()){ ConfiguratorPreviewArmPose.clearWorldInspection(); ConfiguratorWorldCamera.end(); } super.m_7861_(); }

    protected void refreshVest(){ selectVestEquipment(); }
    /**
     * Rejects helmet and belt subclasses of ModularVestItem so that vestItem stays null unless a
     * real vest is found; editingHelmet and editingBelt rely on vestItem's runtime type.
     */
    protected void selectVestEquipment(){
        if(f_96541_==null||f_96541_.f_91074_==null) return;
        vestStack=VestAccess.findWornVest(f_96541_.f_91074_).orElse(ItemStack.f_41583_);
        vestItem=vestStack.m_41720_() instanceof ModularVestItem item&&!(item instanceof ModularHelmetItem)&&!(item instanceof ModularBeltItem)?item:null;
        refreshSelectedEquipmentLayout();
    }
    protected void selectHelmetEquipment(){ if(f_96541_==null||f_96541_.f_91074_==null) return; vestStack=HelmetAccess.findWornHelmet(f_96541_.f_91074_).orElse(ItemStack.f_41583_); vestItem=vestStack.m_41720_() instanceof ModularHelmetItem item?item:null; refreshSelectedEquipmentLayout(); }
    protected void selectBeltEquipment(){ if(f_96541_==null||f_96541_.f_91074_==null) return; vestStack=BeltAccess.findWornBelt(f_96541_.f_91074_).orElse(ItemStack.f_41583_); vestItem=vestStack.m_41720_() instanceof ModularBeltItem item?item:null; refreshSelectedEquipmentLayout(); }
    protected boolean editingHelmet(){ return vestItem instanceof ModularHelmetItem; }
    protected boolean editingBelt(){ return vestItem instanceof ModularBeltItem; }
    /**
     * Selection is cleared before rebuildHotspots and then set to the first visible hotspot, so a
     * new piece of equipment never keeps a mount path from the previous one; it stays null when
     * there are no hotspots.
     */
    private void refreshSelectedEquipmentLayout(){ selectedMountPath=null; listScroll=0; tilePage=0; rebuildHotspots(); selectedMountPath=visibleHotspots.keySet().stream().findFirst().orElse(null); }
    /**
     * In tactical mode this calls m_169413_ and clamps the catalog scroll; otherwise it does
     * nothing here.
     */
    protected void rebuildButtons(){ if(useTacticalConfiguratorUi()){ m_169413_(); clampTilePage(); return; } }

    /**
     * Steps through the hotspot keys with wrap-around; for example with three paths, the first
     * selected and delta -1, floorMod(-1,3) gives 2 and the last path is chosen. An unknown
     * current path counts as index 0.
     */
    protected void cycleMount(int delta){ if(visibleHotspots.isEmpty()) return; List<String> paths=new ArrayList<>(visibleHotspots.keySet()); int index=selectedMountPath==null?0:paths.indexOf(selectedMountPath); if(index<0) index=0; index=Math.floorMod(index+delta,paths.size()); selectedMountPath=paths.get(index); listScroll=0; tilePage=0; rebuildButtons(); }
    /**
     * Does nothing without a selected mount or stack, or when the mount is retired. Otherwise it
     * clears the mount, sets the new id (null means remove), sends the change on the channel for
     * the current equipment type and rebuilds the hotspots.
     */
    protected void setSelectedAttachment(ResourceLocation itemId){
        if(selectedMountPath==null||vestStack.m_41619_()) return;
        if(MountResolver.isRetiredMount(vestStack,selectedMountPath)) return;
        VestLoadout.clear(vestStack,selectedMountPath); if(itemId!=null) VestLoadout.set(vestStack,selectedMountPath,itemId);
        // Hotspots are rebuilt after every change because child mounts depend on which attachment
        // now sits on the selected path.
        if(editingHelmet()) ModNetwork.setHelmetAttachment(selectedMountPath,itemId); else if(editingBelt()) ModNetwork.setBeltAttachment(selectedMountPath,itemId); else ModNetwork.setAttachment(selectedMountPath,itemId); rebuildHotspots(); clampTilePage(); rebuildButtons();
    }

    /**
     * Returns attachments that the resolved mount accepts, in ModItems.ATTACHMENT_ITEMS order;
     * retired or unresolved mounts give an empty list.
     */
    protected List<AttachmentItem> availableItems(String mountPath){
        if(MountResolver.isRetiredMount(vestStack,mountPath)) return List.of();
        MountResolver.ResolvedMount mount=MountResolver.resolve(vestStack,mountPath); if(mount==null) return List.of();
        List<AttachmentItem> result=new ArrayList<>();
        for(var registryObject:ModItems.ATTACHMENT_ITEMS) if(registryObject.get() instanceof AttachmentItem attachment&&mount.accepts(attachment)) result.add(attachment);
        // On the two front-plate mounts the radio attachment is moved to the front; List.sort is
        // stable, so the other items keep their registry order.
        if("front_plate_left".equals(mountPath)||"front_plate_right".equals(mountPath)) result.sort(Comparator.comparingInt(item->"radio".equals(item.getDefinition().id())?0:1));
        // Outside creative mode only carried items (or the one already mounted) are offered
        if(f_96541_!=null&&f_96541_.f_91074_!=null&&!f_96541_.f_91074_.m_150110_().f_35937_){
            ResourceLocation mountedId=VestLoadout.get(vestStack,mountPath);
            // A candidate survives if it is the item already on this mount or if any non-empty
            // stack in the player's m_150109_().f_35974_ list matches it; otherwise it is dropped.
            result.removeIf(candidate->{
                ResourceLocation candidateId=ForgeRegistries.ITEMS.getKey(candidate);
                if(candidateId!=null&&candidateId.equals(mountedId)) return false;
                for(ItemStack carried:f_96541_.f_91074_.m_150109_().f_35974_) if(!carried.m_41619_()&&carried.m_150930_(candidate)) return false;
                return true;
            });
        }
        return result;
    }

    /**
     * The respirator mount and retired mounts are never shown. Every other vest mount gets a
     * hotspot (a default box if its config has none), followed by any children of the attachment
     * mounted there.
     */
    protected void rebuildHotspots(){
        visibleHotspots.clear(); if(vestItem==null) return;
        VestLayoutConfig vestLayout=ArmorLayoutConfig.vest(vestItem.getPlatform().id());
        // Shared across all top-level mounts so that the first placement of each attachment item
        // becomes the reference for later copies of the same item.
        Map<String,ParentHotspotReference> firstInstanceReference=new LinkedHashMap<>();
        for(Map.Entry<String,MountRuleConfig> entry:vestLayout.mounts.entrySet()){
            if("respirator".equals(entry.getKey())||MountResolver.isRetiredMount(vestStack,entry.getKey())) continue;
            visibleHotspots.put(entry.getKey(),safeHotspot(entry.getValue().hotspot)); addChildHotspots(entry.getKey(),1,firstInstanceReference);
        }
    }
    /**
     * Recursion stops at depth 3, so paths have at most three segments: "a" adds "a/b", "a/b" adds
     * "a/b/c", and "a/b/c" returns at once. An empty parent mount adds nothing.
     */
    private void addChildHotspots(String parentPath,int depth,Map<String,ParentHotspotReference> references){
        if(depth>=3) return;
        AttachmentItem parent=VestLoadout.resolveAttachment(vestStack,parentPath); if(parent==null) return;
        HotspotConfig currentParentHotspot=visibleHotspots.get(parentPath); String parentItemKey=ArmorLayoutConfig.attachmentItemKey(parent);
        // computeIfAbsent keeps the first parent path and hotspot seen for this item key; later
        // instances compare their own parent hotspot against it.
        ParentHotspotReference reference=references.computeIfAbsent(parentItemKey,ignored->new ParentHotspotReference(parentPath,currentParentHotspot));
        AttachmentLayoutConfig attachmentLayout=ArmorLayoutConfig.attachment(parent);
        for(Map.Entry<String,ChildMountRuleConfig> entry:attachmentLayout.childMounts.entrySet()){
            String childPath=parentPath+"/"+entry.getKey();
            if(MountResolver.isRetiredMount(vestStack,childPath)) continue;
            boolean authored=ArmorLayoutConfig.hasChildHotspotOverride(vestItem.getPlatform().id(),vestStack,childPath,parent);
            HotspotConfig hotspot=ArmorLayoutConfig.childHotspot(vestItem.getPlatform().id(),vestStack,childPath,parent,entry.getValue());
            // Non-authored child hotspots follow their parent's offset from the first instance of the same item
            if(!authored&&currentParentHotspot!=null&&reference.hotspot()!=null&&!reference.path().equals(parentPath)){
                // Shifts the child by how far this parent sits from the reference parent. For
                // example a child x of 0.25 with current parent x 0.5 and reference parent x 0.2
                // gives 0.55, clamped to 0..0.98.
                hotspot.x=Math.max(0F,Math.min(0.98F,hotspot.x+currentParentHotspot.x-reference.hotspot().x));
                hotspot.y=Math.max(0F,Math.min(0.98F,hotspot.y+currentParentHotspot.y-reference.hotspot().y));
                // Model-space offsets are shifted only when the child, current parent and
                // reference parent all have modelX and modelY; otherwise only the normalized x and
                // y move.
                if(hotspot.modelX!=null&&hotspot.modelY!=null&&currentParentHotspot.modelX!=null&&currentParentHotspot.modelY!=null&&reference.hotspot().modelX!=null&&reference.hotspot().modelY!=null){
                    hotspot.modelX+=currentParentHotspot.modelX-reference.hotspot().modelX; hotspot.modelY+=currentParentHotspot.modelY-reference.hotspot().modelY;
                }
                // Depth is shifted the same way, using hotspotDepth so that hotspots without an
                // explicit z fall back to the depth guessed from the path.
                float currentDepth=hotspotDepth(parentPath,currentParentHotspot), referenceDepth=hotspotDepth(reference.path(),reference.hotspot());
                hotspot.z=hotspotDepth(childPath,hotspot)+(currentDepth-referenceDepth);
            }
            visibleHotspots.put(childPath,safeHotspot(hotspot)); addChildHotspots(childPath,depth+1,references);
        }
    }
    /**
     * Unconfigured hotspots become a 0.10 by 0.10 box near the middle (0.45, 0.45), so every
     * visible key maps to a non-null value.
     */
    private static HotspotConfig safeHotspot(HotspotConfig hotspot){ return hotspot==null?new HotspotConfig(0.45F,0.45F,0.10F,0.10F):hotspot; }

    /**
     * Mouse-press handler. In tactical mode any click over the left panel is consumed; a left
     * press within 5 pixels of its right edge, inside the catalog rows, starts a scrollbar drag
     * when there is room to scroll. Right-clicks on the preview side start a rotate drag.
     */
    @Override public boolean m_6375_(double mouseX,double mouseY,int button){
        if(useTacticalConfiguratorUi()){
            if(mouseX<uiWidth()){
                if(button==0){
                    if(configPage==ConfigPage.MOUNT&&mouseX>=uiWidth()-5&&mouseY>=mountGridStartY()&&mouseY<gridBottomY()&&maxTileScroll()>0){ draggingCatalog=true; scrollCatalogTo(mouseY); }
                    else handleConfiguratorLeftClick(mouseX,mouseY);
                }
                return true;
            }
            // Hotspot picks are only accepted on equipment pages; the main page ignores them even
            // though the markers may still be projected.
            if(button==0&&isEquipmentConfigPage(configPage)&&vestItem!=null&&clickHotspot(mouseX,mouseY)) return true;
            if(button==1){ draggingPreview=true; lastPreviewDragX=mouseX; lastPreviewDragY=mouseY; return true; }
            return super.m_6375_(mouseX,mouseY,button);
        }
        if(button==0&&clickHotspot(mouseX,mouseY)) return true;
        // The non-tactical editor only starts a rotate drag inside previewRect, unless the world
        // camera is in use, where any right-click rotates it.
        if(button==1&&(useWorldCameraPreview()||isInsidePreview(mouseX,mouseY))){ draggingPreview=true; lastPreviewDragX=mouseX; lastPreviewDragY=mouseY; return true; }
        return super.m_6375_(mouseX,mouseY,button);
    }

    /**
     * Selects the hotspot under the cursor and resets the catalog scroll and focus. In tactical
     * mode it opens the MOUNT page, or replays the catalog animation when already there and the
     * mount changed.
     */
    protected boolean clickHotspot(double mouseX,double mouseY){
        String hoveredPath=hoveredHotspotPath(mouseX,mouseY); if(hoveredPath==null) return false;
        boolean changed=!hoveredPath.equals(selectedMountPath)||configPage!=ConfigPage.MOUNT;
        selectedMountPath=hoveredPath; focusedCatalogRow=-1; listScroll=0; tilePage=0;
        if(useTacticalConfiguratorUi()){
            if(configPage!=ConfigPage.MOUNT) switchConfigPage(ConfigPage.MOUNT,1);
            else if(changed) beginCatalogFeedback();
            feedback("mount:"+hoveredPath,ArmorUiFeedback.Cue.SELECT);
        } else rebuildButtons();
        return true;
    }

    /**
     * Nearest-hit search: a hotspot counts when the squared cursor distance is within its squared
     * hit radius, and the smallest distance wins. Hotspots that do not project are skipped; over
     * the tactical panel nothing is hovered.
     */
    protected String hoveredHotspotPath(double mouseX,double mouseY){
        if(useTacticalConfiguratorUi()&&mouseX<uiWidth()) return null;
        String bestPath=null; double bestDistanceSq=Double.MAX_VALUE;
        for(var entry:visibleHotspots.entrySet()){
            ProjectedHotspot projected=projectHotspot(entry.getKey(),entry.getValue());
            if(projected==null) continue;
            double dx=mouseX-projected.x(), dy=mouseY-projected.y(), distanceSq=dx*dx+dy*dy;
            double radiusSq=(double)projected.hitRadius()*projected.hitRadius();
            if(distanceSq<=radiusSq&&distanceSq<bestDistanceSq){ bestDistanceSq=distanceSq; bestPath=entry.getKey(); }
        }
        return bestPath;
    }

    /**
     * Drag handler: a left drag moves the catalog scrollbar; a right drag rotates the world camera
     * (0.42 and 0.34 per pixel) or the flat preview (0.55 yaw and 0.35 pitch per pixel), with
     * pitch held between -40 and 40 degrees.
     */
    @Override public boolean m_7979_(double mouseX,double mouseY,int button,double dragX,double dragY){
        if(useTacticalConfiguratorUi()&&button==0&&draggingCatalog){ scrollCatalogTo(mouseY); return true; }
        if(button==1&&draggingPreview){ float dx=(float)(mouseX-lastPreviewDragX),dy=(float)(mouseY-lastPreviewDragY); if(useWorldCameraPreview()){ ConfiguratorWorldCamera.rotate(dx*0.42F,dy*0.34F); } else { previewYaw+=dx*0.55F; previewPitch+=dy*0.35F; previewPitch=Math.max(-40F,Math.min(40F,previewPitch)); } lastPreviewDragX=mouseX; lastPreviewDragY=mouseY; return true; }
        return super.m_7979_(mouseX,mouseY,button,dragX,dragY);
    }
    /**
     * Ends whichever drag the released button owns; other releases go to the superclass.
     */
    @Override public boolean m_6348_(double mouseX,double mouseY,int button){ if(button==0&&draggingCatalog){ draggingCatalog=false; return true; } if(button==1&&draggingPreview){ draggingPreview=false; return true; } return super.m_6348_(mouseX,mouseY,button); }

    protected boolean isInsidePreview(double mouseX,double mouseY){ PreviewRect p=previewRect(); return mouseX>=p.x&&mouseX<=p.x+p.width&&mouseY>=p.y&&mouseY<=p.y+p.height; }
    /**
     * Scroll handler. Over the tactical catalog one notch moves 0.55 of a tile height in pixels.
     * Over the preview it zooms the world camera, or multiplies configuratorPreviewZoom by 1.1 per
     * notch within 0.65..1.80; for example 1.0 scrolled up twice gives 1.21.
     */
    @Override public boolean m_6050_(double mouseX,double mouseY,double delta){
        if(useTacticalConfiguratorUi()){
            if(mouseX<uiWidth()){ if(configPage==ConfigPage.MOUNT&&delta!=0) { tilePage=Math.max(0,Math.min(maxTileScroll(),tilePage-(int)Math.round(delta*gridTileHeight()*0.55))); focusedCatalogRow=-1; } return true; }
            if(useWorldCameraPreview()) ConfiguratorWorldCamera.zoom(delta); else configuratorPreviewZoom=Mth.m_14036_(configuratorPreviewZoom*(float)Math.pow(1.1D,delta),0.65F,1.80F);
            return true;
        }
        if(mouseX<LEFT_WIDTH&&vestItem!=null&&selectedMountPath!=null){
            // Legacy list paging uses 7 entries per page; for example 15 choices give 3 pages, and
            // listScroll is kept within 0..2. Buttons are rebuilt only when the page actually
            // changes.
            List<AttachmentItem> choices=availableItems(selectedMountPath); int pageSize=7,pageCount=Math.max(1,(choices.size()+pageSize-1)/pageSize); int old=listScroll; listScroll=Math.max(0,Math.min(pageCount-1,listScroll+(delta<0?1:-1))); if(old!=listScroll) rebuildButtons(); return true;
        }
        if(useWorldCameraPreview()){ ConfiguratorWorldCamera.zoom(delta); return true; }
        return super.m_6050_(mouseX,mouseY,delta);
    }
    /**
     * On the MOUNT page the arrow keys move focus through ArmorUiMetrics.focusIndex and scroll it
     * into view, and Enter activates the focused tile. Escape goes back one level: MOUNT to the
     * equipment home page, home to MAIN, and MAIN calls m_7379_.
     */
    @Override public boolean m_7933_(int keyCode,int scanCode,int modifiers){
        if(useTacticalConfiguratorUi()&&configPage==ConfigPage.MOUNT){
            List<UiTile> rows=mountScreenTiles();
            if(!rows.isEmpty()&&(keyCode==GLFW.GLFW_KEY_UP||keyCode==GLFW.GLFW_KEY_DOWN||keyCode==GLFW.GLFW_KEY_LEFT||keyCode==GLFW.GLFW_KEY_RIGHT)){
                int dx=keyCode==GLFW.GLFW_KEY_LEFT?-1:keyCode==GLFW.GLFW_KEY_RIGHT?1:0, dy=keyCode==GLFW.GLFW_KEY_UP?-1:keyCode==GLFW.GLFW_KEY_DOWN?1:0;
                focusedCatalogRow=ArmorUiMetrics.focusIndex(focusedCatalogRow,rows.size(),f_96543_,f_96544_,dx,dy); tilePage=ArmorUiMetrics.scrollToIndex(focusedCatalogRow,tilePage,rows.size(),f_96543_,f_96544_); return true;
            }
            if((keyCode==GLFW.GLFW_KEY_ENTER||keyCode==GLFW.GLFW_KEY_KP_ENTER)&&focusedCatalogRow>=0&&focusedCatalogRow<rows.size()){ activateTile(rows.get(focusedCatalogRow)); return true; }
        }
        if(useTacticalConfiguratorUi()&&keyCode==GLFW.GLFW_KEY_ESCAPE){
            ArmorUiFeedback.play(ArmorUiFeedback.Cue.BACK);
            if(configPage==ConfigPage.MOUNT){ switchConfigPage(activeEquipmentHomePage(),-1); return true; }
            if(configPage==ConfigPage.VEST_HOME||configPage==ConfigPage.HELMET_HOME||configPage==ConfigPage.BELT_HOME){ switchConfigPage(ConfigPage.MAIN,-1); return true; }
            m_7379_(); return true;
        }
        return super.m_7933_(keyCode,scanCode,modifiers);
    }

    @Override public void m_88315_(GuiGraphics graphics,int mouseX,int mouseY,float partialTick){
        if(!useTacticalConfiguratorUi()){ renderLegacyEditorBase(graphics,mouseX,mouseY,partialTick); return; }
        renderConfigurator(graphics,mouseX,mouseY,partialTick);
    }

    protected boolean useTacticalConfiguratorUi(){ return true; }
    protected boolean useWorldCameraPreview(){ return true; }
    protected boolean useWorldHotspotProjection(){ return useWorldCameraPreview(); }
    protected Component missingEquipmentMessage(){ return Component.m_237115_(editingHelmet()?"screen.minefen_armor.no_helmet":editingBelt()?"screen.minefen_armor.no_belt":"screen.minefen_armor.no_vest"); }

    /**
     * Renders the non-tactical editor. In world-camera mode it draws only the side panel, widgets
     * and hover label over the live world. Otherwise it fills the background and draws the
     * platform info, player preview and current-mount label.
     */
    private void renderLegacyEditorBase(GuiGraphics graphics,int mouseX,int mouseY,float partialTick){
        if(useWorldCameraPreview()){
            lastLiveMouseX=mouseX; lastLiveMouseY=mouseY; lastWorldPartialTick=partialTick;
            if(f_96541_!=null&&f_96541_.f_91074_!=null) ConfiguratorPreviewArmPose.setWorldInspection(f_96541_.f_91074_,previewArmRaiseProgress());
            ArmorUiStyle.panel(graphics,4,6,202,f_96544_-12); graphics.m_280509_(12,27,198,28,0xFF979797);
            graphics.m_280614_(f_96547_,leftHeaderTitle(),12,14,0xFFFFFFFF,false); super.m_88315_(graphics,mouseX,mouseY,partialTick); if(vestItem!=null) renderHotspots(graphics,mouseX,mouseY); return;
        }
        graphics.m_280509_(0,0,f_96543_,f_96544_,0xEE161616); graphics.m_280509_(0,0,LEFT_WIDTH,f_96544_,0xEF303030); graphics.m_280509_(LEFT_WIDTH,0,LEFT_WIDTH+1,f_96544_,0xFF979797);
        graphics.m_280614_(f_96547_,leftHeaderTitle(),18,15,0xFFFFFFFF,false);
        if(vestItem==null){ graphics.m_280614_(f_96547_,missingEquipmentMessage(),18,47,0xFFFF5555,false); super.m_88315_(graphics,mouseX,mouseY,partialTick); return; }
        if(showLeftPlatformInfo()){ graphics.m_280614_(f_96547_,Component.m_237110_("screen.minefen_armor.platform",vestItem.getPlatform().id()),18,34,0xFFD0D0D0,false); graphics.m_280614_(f_96547_,Component.m_237110_("screen.minefen_armor.mount",selectedMountPath==null?Component.m_237113_("-"):mountPathName(selectedMountPath)),18,48,0xFFFF5555,false); }
        renderPreview(graphics,mouseX,mouseY); renderMountedLabel(graphics); super.m_88315_(graphics,mouseX,mouseY,partialTick); renderHotspots(graphics,mouseX,mouseY);
    }

    /**
     * Records the cursor and partial tick first so that hover tests during this frame and later
     * live-hotspot queries agree. It then draws the studio preview when not in world mode, and the
     * page content.
     */
    private void renderConfigurator(GuiGraphics graphics,int mouseX,int mouseY,float partialTick){
        lastLiveMouseX=mouseX; lastLiveMouseY=mouseY; lastWorldPartialTick=partialTick;
        if(useWorldCameraPreview()){
            if(f_96541_!=null&&f_96541_.f_91074_!=null) ConfiguratorPreviewArmPose.setWorldInspection(f_96541_.f_91074_,previewArmRaiseProgress());
        } else if(f_96541_!=null&&f_96541_.f_91074_!=null){ graphics.m_280509_(0,0,f_96543_,f_96544_,0xFF030304); wardrobePreview.update(f_96541_.f_91074_,f_96543_,f_96544_,uiWidth(),cameraPresetKey(configPage),configuratorPreviewZoom,previewYaw,previewPitch,previewArmRaiseProgress()); wardrobePreview.render(graphics,uiWidth(),f_96543_,f_96544_); if(showStudioHotspots()) renderStudioHotspots(graphics,mouseX,mouseY); }
        renderNavigationFrame(graphics,mouseX,mouseY);
        if(configPage==ConfigPage.MAIN) renderMainCategoryButtons(graphics,mouseX,mouseY,0);
        else if(configPage==ConfigPage.MOUNT&&vestItem!=null) renderMountGrid(graphics,mouseX,mouseY,0);
        else { if(configPage==ConfigPage.MOUNT) switchConfigPage(activeEquipmentHomePage(),-1); renderInstalledGrid(graphics,mouseX,mouseY,0); }

        renderCatalogArrival(graphics);
        super.m_88315_(graphics,mouseX,mouseY,partialTick); if(showStudioHotspots()||shouldRenderLiveWorldHotspots()) renderHotspots(graphics,mouseX,mouseY); renderCatalogTooltip(graphics,mouseX,mouseY);
    }

    private void renderMainCategoryButtons(GuiGraphics graphics,int mouseX,int mouseY,int slide){
        List<UiTile> tiles=mainCategoryTiles(); List<UiRect> rects=mainCategoryRects(slide);
        for(int i=0;i<tiles.size()&&i<rects.size();i++) renderTile(graphics,tiles.get(i),rects.get(i),mouseX,mouseY,true);
    }

    /**
     * Shows the edited stack as a large icon inside a header band that is at least 76 high (a
     * third of the height when larger), capped by the space above the grid bottom, with its name
     * wrapped over two lines below it.
     */
    private void renderInstalledGrid(GuiGraphics graphics,int mouseX,int mouseY,int slide){
        int y=ArmorUiMetrics.headerHeight(f_96544_);
        if(vestItem==null){ String key=configPage==ConfigPage.HELMET_HOME?"screen.minefen_armor.no_helmet":configPage==ConfigPage.BELT_HOME?"screen.minefen_armor.no_belt":"screen.minefen_armor.no_vest"; drawParagraph(graphics,Component.m_237115_(key),10,y+18,uiWidth()-20,3,0xFFD0D0D0); return; }
        int heroH=Math.min(gridBottomY()-y-35,Math.max(76,f_96544_/3)); ConfiguratorUiSkin.draw(graphics,ArmorUiSprites.Sprite.ROW_CURRENT,4,y+2,uiWidth()-8,heroH-4);
        int size=Math.min(uiWidth()-36,heroH-42); renderScaledItemIcon(graphics,vestStack,(uiWidth()-size)/2,y+5,size);
        drawParagraph(graphics,vestStack.m_41786_(),10,y+heroH-35,uiWidth()-20,2,0xFFFFFFFF); ConfiguratorUiSkin.equipped(graphics,f_96547_,4,y+heroH-12,uiWidth()-8);
    }

    /**
     * Rows are laid out offset by the clamped pixel scroll and clipped to the grid viewport
     * between m_280588_ and m_280618_. Only tiles that overlap the viewport are drawn, and the
     * focused one gets a focus overlay.
     */
    private void renderMountGrid(GuiGraphics graphics,int mouseX,int mouseY,int slide){
        List<UiTile> all=mountScreenTiles(); clampTilePage(); int scrollPx=scrollPixelsFor(all.size(),mountGridStartY(),tilePage); List<UiRect> rects=scrollingGridRectsForItems(all.size(),mountGridStartY(),0,scrollPx); graphics.m_280588_(0,mountGridStartY(),uiWidth()-3,gridBottomY());
        for(int i=0;i<all.size();i++){ UiRect rect=rects.get(i); if(rectIntersectsViewport(rect,mountGridStartY())){ renderTile(graphics,all.get(i),rect,mouseX,mouseY,false); if(i==focusedCatalogRow) ConfiguratorUiSkin.draw(graphics,ArmorUiSprites.Sprite.CATALOG_FOCUS,rect.x,rect.y,rect.w,rect.h); } }
        graphics.m_280618_(); renderScrollbar(graphics,mountGridStartY(),all.size(),scrollPx);
    }


    private void renderTile(GuiGraphics graphics,UiTile tile,UiRect rect,int mouseX,int mouseY,boolean largeMain){
        // A catalog tile counts as hovered only while the cursor is also inside the grid viewport,
        // so tiles scrolled under the header do not highlight. The hover is also ignored during a
        // scrollbar drag.
        boolean hover=tile.enabled&&!draggingCatalog&&rect.contains(mouseX,mouseY)&&(largeMain||(mouseY>=mountGridStartY()&&mouseY<gridBottomY())); long now=System.nanoTime(); boolean animate=ArmorUiFeedbackConfig.animationsEnabled();
        ArmorUiMotion motion=motion(tileMotionKey(tile)); float highlight=motion.update(hover,animate,now), press=motion.pressAmount(animate,now);
        int skinX=rect.x+(largeMain?4:0), skinY=rect.y+(largeMain?2:0), skinW=rect.w-(largeMain?8:0), skinH=rect.h-(largeMain?4:0);
        ConfiguratorUiSkin.draw(graphics,largeMain?(!tile.enabled?ArmorUiSprites.Sprite.ROW_DISABLED:ArmorUiSprites.Sprite.ROW):(tile.selected?ArmorUiSprites.Sprite.CATALOG_INSTALLED:ArmorUiSprites.Sprite.CATALOG),skinX,skinY,skinW,skinH);
        if(highlight>.001F) ConfiguratorUiSkin.draw(graphics,largeMain?ArmorUiSprites.Sprite.ROW_HOVER:ArmorUiSprites.Sprite.CATALOG_HOVER,skinX,skinY,skinW,skinH,ArmorUiStyle.opacity(0xFFFFFFFF,highlight*highlight));
        if(press>.001F) ConfiguratorUiSkin.draw(graphics,largeMain?ArmorUiSprites.Sprite.ROW_CURRENT:ArmorUiSprites.Sprite.CATALOG_PRESS,skinX,skinY,skinW,skinH,ArmorUiStyle.opacity(0xFFFFFFFF,press*.28F));
        ItemStack icon=stackForTile(tile); int colour=!tile.enabled?0xFF999999:tile.selected||hover?0xFFFFFFFF:0xFFD0D0D0;
        // Main tiles scale the icon between 18 and 62 pixels; highlight grows it by up to 2.5% and
        // a press shrinks it by up to 4%, with the offsets keeping it centred. Empty slots draw
        // the NONE sprite instead.
        if(largeMain){ int size=Math.max(18,Math.min(62,Math.min(rect.h-14,rect.w/2-8))); float drawSize=size*(1F+.025F*highlight-.04F*press); float x=rect.x+7+(size-drawSize)/2F, y=rect.y+(rect.h-drawSize)/2F; if(!icon.m_41619_()) renderScaledItemIcon(graphics,icon,x,y,drawSize); else ConfiguratorUiSkin.draw(graphics,ArmorUiSprites.Sprite.NONE,Math.round(x),Math.round(y),Math.round(drawSize),Math.round(drawSize),tile.selected?0xFFFF5555:0xFFFFFFFF); int textX=rect.x+size+14; ArmorUiStyle.label(graphics,f_96547_,tile.label,textX,rect.y+10,rect.w-size-25,0xFFFFFFFF); drawParagraph(graphics,icon.m_41619_()?Component.m_237115_("screen.minefen_armor.ui.not_equipped"):icon.m_41786_(),textX,rect.y+27,rect.w-size-27,Math.min(3,Math.max(1,(rect.h-31)/10)),colour); ConfiguratorUiSkin.draw(graphics,ArmorUiSprites.Sprite.CHEVRON,rect.x+rect.w-21,rect.y+6,15,15); }
        else { int labelH=36; int iconSize=Math.max(10,Math.min(rect.w-24,rect.h-labelH-12)); float drawSize=iconSize*(1F+.025F*highlight-.04F*press); float iconX=rect.x+(rect.w-drawSize)/2F, iconY=rect.y+5+(iconSize-drawSize)/2F-highlight; if(!icon.m_41619_()) renderScaledItemIcon(graphics,icon,iconX,iconY,drawSize); else ConfiguratorUiSkin.draw(graphics,ArmorUiSprites.Sprite.NONE,Math.round(iconX),Math.round(iconY),Math.round(drawSize),Math.round(drawSize),tile.selected?0xFFFF5555:0xFFFFFFFF); drawAdaptiveTileLabel(graphics,tile.label,rect.x+7,rect.y+rect.h-labelH,rect.w-14,23,colour); if(tile.selected) ConfiguratorUiSkin.equipped(graphics,f_96547_,skinX,rect.y+rect.h-12,skinW); }
    }

    /**
     * Allows one or two lines depending on the band; with the 23-pixel band used here, (23-2)/10
     * gives 2 lines.
     */
    private void drawAdaptiveTileLabel(GuiGraphics graphics,Component label,int x,int y,int maxWidth,int bandHeight,int color){ int lines=Math.max(1,Math.min(2,(bandHeight-2)/10)); drawParagraph(graphics,label,x,y+1,maxWidth,lines,color); }

    /**
     * Item icons are 16 pixels, so scale is size/16 (never below 0.25). For example a 48-pixel
     * slot draws at scale 3, lifted to z 120 so it sits above the tile sprites.
     */
    private void renderScaledItemIcon(GuiGraphics graphics,ItemStack stack,float x,float y,float size){ float scale=Math.max(.25F,size/16F); graphics.m_280168_().m_85836_(); graphics.m_280168_().m_252880_(x,y,120F); graphics.m_280168_().m_85841_(scale,scale,1F); graphics.m_280203_(stack,0,0); graphics.m_280168_().m_85849_(); }

    /**
     * Builds the three main tiles from what is worn right now, not from vestStack, so each tile
     * shows its own equipment whatever piece is currently being edited.
     */
    private List<UiTile> mainCategoryTiles(){ ItemStack wornVest=f_96541_!=null&&f_96541_.f_91074_!=null?VestAccess.findWornVest(f_96541_.f_91074_).orElse(ItemStack.f_41583_):ItemStack.f_41583_; ItemStack wornHelmet=f_96541_!=null&&f_96541_.f_91074_!=null?HelmetAccess.findWornHelmet(f_96541_.f_91074_).orElse(ItemStack.f_41583_):ItemStack.f_41583_; ItemStack wornBelt=f_96541_!=null&&f_96541_.f_91074_!=null?BeltAccess.findWornBelt(f_96541_.f_91074_).orElse(ItemStack.f_41583_):ItemStack.f_41583_; ResourceLocation vestId=wornVest.m_41619_()?null:ForgeRegistries.ITEMS.getKey(wornVest.m_41720_()); ResourceLocation helmetId=wornHelmet.m_41619_()?null:ForgeRegistries.ITEMS.getKey(wornHelmet.m_41720_()); ResourceLocation beltId=wornBelt.m_41619_()?null:ForgeRegistries.ITEMS.getKey(wornBelt.m_41720_()); return List.of(new UiTile("head",Component.m_237115_("screen.minefen_armor.helmet"),TileAction.MAIN_HEAD,helmetId,null,true,false),new UiTile("vest",Component.m_237115_("screen.minefen_armor.vest_category"),TileAction.MAIN_VEST,vestId,null,true,false),new UiTile("belt",Component.m_237115_("screen.minefen_armor.belt"),TileAction.MAIN_BELT,beltId,null,true,false)); }
    /**
     * Items without a registry key are skipped. The tile matching the currently mounted id is
     * marked selected, and activateTile ignores selected item tiles.
     */
    private List<UiTile> mountChoiceTiles(){ if(selectedMountPath==null) return List.of(); ResourceLocation mounted=VestLoadout.get(vestStack,selectedMountPath); List<UiTile> result=new ArrayList<>(); for(AttachmentItem attachment:availableItems(selectedMountPath)){ ResourceLocation id=ForgeRegistries.ITEMS.getKey(attachment); if(id==null) continue; result.add(new UiTile("item:"+id,new ItemStack(attachment).m_41786_(),TileAction.SELECT_ITEM,id,selectedMountPath,true,id.equals(mounted))); } return result; }
    /**
     * Counts path segments: null or blank gives 0 and "a/b/c" gives 3.
     */
    private int mountDepth(String path){ if(path==null||path.isBlank()) return 0; int depth=1; for(int i=0;i<path.length();i++) if(path.charAt(i)=='/') depth++; return depth; }

    /**
     * Three full-width rows stacked under the header, each categoryHeight tall; the slide argument
     * does not change the result.
     */
    private List<UiRect> mainCategoryRects(int slide){ int h=ArmorUiMetrics.categoryHeight(f_96544_); List<UiRect> rects=new ArrayList<>(); for(int i=0;i<3;i++) rects.add(new UiRect(0,ArmorUiMetrics.headerHeight(f_96544_)+i*h,uiWidth(),h)); return rects; }
    private int gridTileWidth(){ return ArmorUiMetrics.tileWidth(f_96543_,f_96544_); }
    private int gridTileHeight(){ return ArmorUiMetrics.tileHeight(f_96543_,f_96544_); }
    private int mountGridStartY(){ return ArmorUiMetrics.listTop(f_96544_); }
    private int gridBottomY(){ return ArmorUiMetrics.listBottom(f_96544_); }
    private int gridViewportHeight(int startY){ return Math.max(1,gridBottomY()-startY); }
    private int gridContentHeight(int itemCount){ return ArmorUiMetrics.contentHeight(itemCount,f_96543_,f_96544_); }
    /**
     * The largest pixel scroll is content height minus viewport height, never negative; for
     * example 400 of content in a 250 viewport allows 150.
     */
    private int maxScrollPixelsFor(int itemCount,int startY){ return Math.max(0,gridContentHeight(itemCount)-gridViewportHeight(startY)); }
    private int maxScrollRowsFor(int itemCount,int startY){ return maxScrollPixelsFor(itemCount,startY); }
    private int scrollPixelsFor(int itemCount,int startY,int scrollRow){ return Math.min(maxScrollPixelsFor(itemCount,startY),Math.max(0,scrollRow)); }
    /**
     * Tile i sits in row i/columns, at startY plus row times stride minus the pixel scroll, while
     * its column position comes from cellX.
     */
    private List<UiRect> scrollingGridRectsForItems(int itemCount,int startY,int slide,int scrollPx){ List<UiRect> rects=new ArrayList<>(); for(int i=0;i<itemCount;i++) rects.add(new UiRect(ArmorUiMetrics.cellX(i,f_96543_,f_96544_),startY+(i/ArmorUiMetrics.columns(f_96543_,f_96544_))*ArmorUiMetrics.stride(f_96543_,f_96544_)-scrollPx,gridTileWidth(),gridTileHeight())); return rects; }
    private boolean rectIntersectsViewport(UiRect rect,int startY){ return rect.y+rect.h>startY&&rect.y<gridBottomY(); }
    /**
     * Nothing is drawn when everything fits. Otherwise the thumb is proportional: a 200 viewport
     * over 400 of content gives a 100-pixel thumb, and at 100 of 200 scrolled it sits 50 pixels
     * down.
     */
    private void renderScrollbar(GuiGraphics graphics,int y,int itemCount,int scrollPx){ int viewportH=gridViewportHeight(y),contentH=gridContentHeight(itemCount); if(contentH<=viewportH) return; int thumbH=Math.min(viewportH,Math.max(12,Math.round(viewportH*((float)viewportH/contentH)))); int thumbY=y+Math.round((float)((viewportH-thumbH)*scrollPx)/Math.max(1,contentH-viewportH)); graphics.m_280509_(uiWidth()-3,y,uiWidth(),y+viewportH,0x99000000); graphics.m_280509_(uiWidth()-3,thumbY,uiWidth(),thumbY+thumbH,0xFFD0D0D0); }

    private boolean handleConfiguratorLeftClick(double mouseX,double mouseY){
        // The back button and the footer both reuse the Escape path, so clicking them behaves
        // exactly like pressing Escape on each page.
        if(backRect().contains(mouseX,mouseY)||footerRect().contains(mouseX,mouseY)){ m_7933_(GLFW.GLFW_KEY_ESCAPE,0,0); return true; }
        if(configPage==ConfigPage.MAIN){ List<UiTile> tiles=mainCategoryTiles(); List<UiRect> rects=mainCategoryRects(0); for(int i=0;i<tiles.size();i++) if(rects.get(i).contains(mouseX,mouseY)){ activateTile(tiles.get(i)); return true; } }
        else if(configPage==ConfigPage.MOUNT&&!(mouseY<mountGridStartY())&&!(mouseY>=gridBottomY())){ List<UiTile> all=mountScreenTiles(); List<UiRect> rects=scrollingGridRectsForItems(all.size(),mountGridStartY(),0,scrollPixelsFor(all.size(),mountGridStartY(),tilePage)); for(int i=0;i<all.size();i++) if(all.get(i).enabled&&rects.get(i).contains(mouseX,mouseY)){ focusedCatalogRow=i; activateTile(all.get(i)); return true; } }
        return false;
    }


    /**
     * The first tile is always the remove tile; it is shown as selected when nothing is mounted,
     * which also stops activateTile from acting on it.
     */
    private List<UiTile> mountScreenTiles(){ if(selectedMountPath==null||vestItem==null) return List.of(); List<UiTile> rows=new ArrayList<>(); rows.add(new UiTile("none",Component.m_237115_("screen.minefen_armor.ui.none"),TileAction.REMOVE,null,selectedMountPath,true,!canRemoveAttachment())); rows.addAll(mountChoiceTiles()); return rows; }
    /**
     * Disabled tiles, already-installed items and removal with nothing mounted are ignored before
     * any sound or motion. For the equipment tiles the preview layout is captured before
     * switching, so the camera transition starts from the old layout.
     */
    private void activateTile(UiTile tile){
        if(!tile.enabled) return; if((tile.action==TileAction.SELECT_ITEM&&tile.selected)||(tile.action==TileAction.REMOVE&&!canRemoveAttachment())) return;
        var cue=tile.action==TileAction.SELECT_ITEM?ArmorUiFeedback.Cue.INSTALL:tile.action==TileAction.REMOVE||tile.action==TileAction.BACK_TO_MAIN||tile.action==TileAction.BACK_TO_VEST?ArmorUiFeedback.Cue.BACK:ArmorUiFeedback.Cue.SELECT; feedback(tileMotionKey(tile),cue); if(tile.action==TileAction.SELECT_ITEM||tile.action==TileAction.REMOVE) motion("current").press(System.nanoTime()); switch(tile.action){ case MAIN_HEAD -> { var from=currentPreviewLayoutSnapshot(); selectHelmetEquipment(); beginPreviewCameraTransition(from); switchConfigPage(ConfigPage.HELMET_HOME,1); } case MAIN_BELT -> { var from=currentPreviewLayoutSnapshot(); selectBeltEquipment(); beginPreviewCameraTransition(from); switchConfigPage(ConfigPage.BELT_HOME,1); } case MAIN_VEST -> { var from=currentPreviewLayoutSnapshot(); selectVestEquipment(); beginPreviewCameraTransition(from); switchConfigPage(ConfigPage.VEST_HOME,1); } case OPEN_MOUNT -> { selectedMountPath=tile.mountPath; tilePage=0; switchConfigPage(ConfigPage.MOUNT,1); } case BACK_TO_VEST -> switchConfigPage(activeEquipmentHomePage(),-1); case BACK_TO_MAIN -> switchConfigPage(ConfigPage.MAIN,-1); case REMOVE -> { if(canRemoveAttachment()) setSelectedAttachment(null); } case SELECT_ITEM -> { if(!tile.selected) setSelectedAttachment(tile.itemId); } }
    }
    /**
     * Does nothing when already on the requested page. Going to MAIN reselects vest, then helmet,
     * then belt. The camera preset is re-applied only when its key changes.
     */
    private void switchConfigPage(ConfigPage next,int direction){
        if(configPage==next) return;
        String oldCameraPreset=cameraPresetKey(configPage);
        boolean wasRaised=usesRaisedPreviewArms(configPage);
        if(next==ConfigPage.MAIN){
            var from=currentPreviewLayoutSnapshot();
            selectVestEquipment(); if(vestItem==null) selectHelmetEquipment(); if(vestItem==null) selectBeltEquipment(); beginPreviewCameraTransition(from);
        }
        boolean willRaise=usesRaisedPreviewArms(next); configPage=next; beginCatalogFeedback(); String newCameraPreset=cameraPresetKey(configPage); if(useWorldCameraPreview()&&!oldCameraPreset.equals(newCameraPreset)) ConfiguratorWorldCamera.applyPreset(menuCameraForPage(configPage)); tilePage=0; focusedCatalogRow=-1; draggingCatalog=false;
        // The arm raise restarts only on a change from a lowered to a raised page; moving between
        // two raised pages keeps the arms up, and a start of 0 means fully raised.
        if(!wasRaised&&willRaise) previewArmRaiseStartMs=System.currentTimeMillis();
        if(!willRaise) previewArmRaiseStartMs=0L;
    }
    /**
     * Arms are raised on the vest and belt home pages and on catalogs for anything but a helmet,
     * and never when nothing is being edited.
     */
    private boolean usesRaisedPreviewArms(ConfigPage page){
        if(!useTacticalConfiguratorUi()) return false;
        if(vestItem==null) return false;
        if(page==ConfigPage.VEST_HOME||page==ConfigPage.BELT_HOME) return true;
        return page==ConfigPage.MOUNT&&!editingHelmet();
    }
    /**
     * MOUNT has no preset of its own and borrows the key for the equipment being edited, so
     * opening a catalog from a home page keeps the same camera.
     */
    private String cameraPresetKey(ConfigPage page){
        if(page==ConfigPage.MAIN) return "main";
        if(page==ConfigPage.HELMET_HOME) return "helmet";
        if(page==ConfigPage.BELT_HOME) return "belt";
        if(page==ConfigPage.VEST_HOME) return "vest";
        if(editingHelmet()) return "helmet";
        if(editingBelt()) return "belt";
        return "vest";
    }

    private MenuCameraConfig menuCameraForPage(ConfigPage page){ return ArmorLayoutConfig.menuCamera(cameraPresetKey(page)); }
    private static boolean isEquipmentConfigPage(ConfigPage page){ return page==ConfigPage.VEST_HOME||page==ConfigPage.HELMET_HOME||page==ConfigPage.BELT_HOME||page==ConfigPage.MOUNT; }
    private ConfigPage activeEquipmentHomePage(){ return editingHelmet()?ConfigPage.HELMET_HOME:editingBelt()?ConfigPage.BELT_HOME:ConfigPage.VEST_HOME; }
    // Smoothstep-eased arm raise
    protected float previewArmRaiseProgress(){ if(!usesRaisedPreviewArms(configPage)) return 0F; if(previewArmRaiseStartMs<=0L) return 1F; float t=Math.max(0F,Math.min(1F,(System.currentTimeMillis()-previewArmRaiseStartMs)/(float)PREVIEW_ARM_RAISE_MS)); return t*t*(3F-2F*t); }

    /**
     * When the old and new layouts match within the snapshot's tolerance, any running transition
     * is cancelled instead of replaying a zero-length move.
     */
    private void beginPreviewCameraTransition(PreviewLayoutSnapshot from){ if(!useTacticalConfiguratorUi()||from==null) return; PreviewLayoutSnapshot to=rawPreviewLayoutSnapshot(); if(from.nearlyEquals(to)){ previewCameraFrom=null; previewCameraTransitionStartMs=0L; return; } previewCameraFrom=from; previewCameraTransitionStartMs=System.currentTimeMillis(); }
    private PreviewLayoutSnapshot rawPreviewLayoutSnapshot(){ PreviewLayoutConfig layout=previewLayout(); return new PreviewLayoutSnapshot(layout.offsetX,layout.offsetY,layout.scale); }
    /**
     * Blends from the stored start to the current target over 240 ms with smoothstep; at 120 ms t
     * is 0.5 and the eased value is also 0.5. The transition state is cleared once it has run its
     * full time.
     */
    private PreviewLayoutSnapshot currentPreviewLayoutSnapshot(){ PreviewLayoutSnapshot target=rawPreviewLayoutSnapshot(); if(!useTacticalConfiguratorUi()||previewCameraFrom==null||previewCameraTransitionStartMs<=0L) return target; long age=System.currentTimeMillis()-previewCameraTransitionStartMs; if(age>=PREVIEW_CAMERA_TRANSITION_MS){ previewCameraFrom=null; previewCameraTransitionStartMs=0L; return target; } float t=Math.max(0F,Math.min(1F,age/(float)PREVIEW_CAMERA_TRANSITION_MS)); t=t*t*(3F-2F*t); return PreviewLayoutSnapshot.lerp(previewCameraFrom,target,t); }
    /**
     * Also drops keyboard focus off the MOUNT page or when the focused index no longer exists, for
     * example after the tile list shrinks.
     */
    private void clampTilePage(){ tilePage=Math.max(0,Math.min(tilePage,maxTileScroll())); if(configPage!=ConfigPage.MOUNT||focusedCatalogRow>=mountScreenTiles().size()) focusedCatalogRow=-1; }
    private int maxTileScroll(){ return configPage==ConfigPage.MOUNT?maxScrollRowsFor(mountScreenTiles().size(),mountGridStartY()):0; }
    private int uiWidth(){ return ArmorUiMetrics.panelWidth(f_96543_); }
    private UiRect backRect(){ return new UiRect(0,0,34,ArmorUiMetrics.headerHeight(f_96544_)); }
    private UiRect footerRect(){ return new UiRect(0,ArmorUiMetrics.footerTop(f_96544_),uiWidth(),18); }
    private boolean canRemoveAttachment(){ return selectedMountPath!=null&&!vestStack.m_41619_()&&VestLoadout.get(vestStack,selectedMountPath)!=null; }
    private Component equipmentCategory(){ return Component.m_237115_(editingHelmet()||configPage==ConfigPage.HELMET_HOME?"screen.minefen_armor.helmet":editingBelt()||configPage==ConfigPage.BELT_HOME?"screen.minefen_armor.belt":"screen.minefen_armor.vest_category"); }
    private ItemStack stackForTile(UiTile tile){ if(tile.itemId==null) return ItemStack.f_41583_; Item item=ForgeRegistries.ITEMS.getValue(tile.itemId); return item==null?ItemStack.f_41583_:new ItemStack(item); }
    /**
     * Draws a backdrop 1.5 times the panel width (capped at the screen), the header with back
     * button and section title, and on the MOUNT page a band showing the mounted attachment, which
     * shrinks briefly after an install or removal press.
     */
    private void renderNavigationFrame(GuiGraphics g,int mouseX,int mouseY){ int backdropWidth=Math.min(f_96543_,Math.round(uiWidth()*1.50F)); ConfiguratorUiSkin.draw(g,ArmorUiSprites.Sprite.PANEL,0,0,backdropWidth,f_96544_); int headerH=ArmorUiMetrics.headerHeight(f_96544_); ConfiguratorUiSkin.draw(g,ArmorUiSprites.Sprite.HEADER,0,0,uiWidth(),headerH); float backHover=motion("back").update(backRect().contains(mouseX,mouseY),ArmorUiFeedbackConfig.animationsEnabled(),System.nanoTime()); if(backHover>.001F) ConfiguratorUiSkin.draw(g,ArmorUiSprites.Sprite.BUTTON_HOVER,0,0,34,headerH,ArmorUiStyle.opacity(0xFFFFFFFF,backHover)); ConfiguratorUiSkin.draw(g,ArmorUiSprites.Sprite.BACK,11,(headerH-12)/2,12,12); Component section=configPage==ConfigPage.MOUNT&&selectedMountPath!=null?mountPathName(selectedMountPath):(configPage==ConfigPage.MAIN?Component.m_237115_("screen.minefen_armor.ui.equipment"):equipmentCategory()); ArmorUiStyle.label(g,f_96547_,section,38,(headerH-f_96547_.f_92714_)/2,uiWidth()-46,0xFFFFFFFF); if(configPage==ConfigPage.MOUNT&&vestItem!=null){ int h=ArmorUiMetrics.currentHeight(f_96544_); ConfiguratorUiSkin.draw(g,ArmorUiSprites.Sprite.ROW_CURRENT,4,headerH+2,uiWidth()-8,h-4); AttachmentItem current=selectedMountPath==null?null:VestLoadout.resolveAttachment(vestStack,selectedMountPath); int size=Math.max(24,Math.min(58,h-12)); float press=motion("current").pressAmount(ArmorUiFeedbackConfig.animationsEnabled(),System.nanoTime()); float drawn=size*(1F-.04F*press); float iconX=7F+(size-drawn)/2F,iconY=headerH+(h-drawn)/2F; if(current!=null) renderScaledItemIcon(g,new ItemStack(current),iconX,iconY,drawn); else ConfiguratorUiSkin.draw(g,ArmorUiSprites.Sprite.NONE,Math.round(iconX),Math.round(iconY),Math.round(drawn),Math.round(drawn),0xFFFF5555); int textX=size+15,textWidth=uiWidth()-textX-8; ArmorUiStyle.label(g,f_96547_,Component.m_237115_("screen.minefen_armor.ui.current_attachment"),textX,headerH+7,textWidth,0xFFD0D0D0); Component currentName=current==null?Component.m_237115_("screen.minefen_armor.ui.none"):new ItemStack(current).m_41786_(); drawParagraph(g,currentName,textX,headerH+22,textWidth,Math.max(1,(h-28)/10),0xFFFFFFFF); }
        UiRect footer=footerRect(); ConfiguratorUiSkin.draw(g,ArmorUiSprites.Sprite.HEADER,footer.x,footer.y,footer.w,footer.h); ArmorUiStyle.label(g,f_96547_,Component.m_237115_(configPage==ConfigPage.MAIN?"screen.minefen_armor.ui.close_hint":"screen.minefen_armor.ui.back_hint"),10,footer.y+5,uiWidth()-20,0xFFD0D0D0); }
    // Word-wraps text into at most maxLines rows; the last row is fitted by ArmorUiStyle.label
    private void drawParagraph(GuiGraphics g,Component text,int x,int y,int maxWidth,int maxLines,int colour){ if(maxLines<1||maxWidth<1) return; String remaining=text.getString().strip(); for(int row=0;row<maxLines&&!remaining.isEmpty();row++){ if(row==maxLines-1){ ArmorUiStyle.label(g,f_96547_,Component.m_237113_(remaining),x,y+row*10,maxWidth,colour); return; } String line=f_96547_.m_92834_(remaining,maxWidth); if(line.isEmpty()) break; int newline=line.indexOf('\n'); if(newline>=0) line=line.substring(0,newline); g.m_280056_(f_96547_,line,x,y+row*10,colour,true); remaining=remaining.substring(line.length()).stripLeading(); } }
    /**
     * Tooltips appear only over the panel and never over the back button. The header shows the
     * full mount path, main rows show the worn item's name, and catalog tiles show the item, or a
     * removal hint for the empty tile.
     */
    private void renderCatalogTooltip(GuiGraphics g,int mouseX,int mouseY){ if(mouseX<0||mouseX>=uiWidth()) return; if(backRect().contains(mouseX,mouseY)) return; if(mouseY<ArmorUiMetrics.headerHeight(f_96544_)){ if(configPage==ConfigPage.MOUNT&&selectedMountPath!=null) g.m_280557_(f_96547_,mountPathName(selectedMountPath),mouseX,mouseY); return; } if(configPage==ConfigPage.MAIN){ List<UiTile> tiles=mainCategoryTiles(); List<UiRect> rects=mainCategoryRects(0); for(int i=0;i<tiles.size();i++) if(rects.get(i).contains(mouseX,mouseY)){ ItemStack stack=stackForTile(tiles.get(i)); if(!stack.m_41619_()) g.m_280557_(f_96547_,stack.m_41786_(),mouseX,mouseY); return; } } else if(configPage==ConfigPage.MOUNT){ if(mouseY<mountGridStartY()){ AttachmentItem current=selectedMountPath==null?null:VestLoadout.resolveAttachment(vestStack,selectedMountPath); if(current!=null) g.m_280153_(f_96547_,new ItemStack(current),mouseX,mouseY); return; } if(mouseY>=gridBottomY()||mouseX>=uiWidth()-3) return; List<UiTile> all=mountScreenTiles(); List<UiRect> rects=scrollingGridRectsForItems(all.size(),mountGridStartY(),0,scrollPixelsFor(all.size(),mountGridStartY(),tilePage)); for(int i=0;i<all.size();i++) if(rects.get(i).contains(mouseX,mouseY)){ ItemStack stack=stackForTile(all.get(i)); if(!stack.m_41619_()) g.m_280153_(f_96547_,stack,mouseX,mouseY); else g.m_280557_(f_96547_,Component.m_237115_("screen.minefen_armor.ui.remove_hint"),mouseX,mouseY); return; } } }
    /**
     * Centres the thumb on the cursor. For example with a 200 viewport and 400 of content the
     * thumb is 100, so a cursor 100 below the grid top gives (100-50)/100 = 0.5 and half of the
     * 200-pixel maximum, a scroll of 100.
     */
    private void scrollCatalogTo(double mouseY){ int view=gridViewportHeight(mountGridStartY()),content=gridContentHeight(mountScreenTiles().size()); int thumb=Math.min(view,Math.max(12,Math.round((float)(view*view)/Math.max(1,content)))); double fraction=(mouseY-mountGridStartY()-thumb/2D)/Math.max(1,view-thumb); tilePage=Math.max(0,Math.min(maxTileScroll(),(int)Math.round(fraction*maxTileScroll()))); focusedCatalogRow=-1; }
    /**
     * Motion state is kept per string key and the whole cache is dropped once it holds more than
     * 1024 entries, so varying keys cannot grow it without bound.
     */
    private ArmorUiMotion motion(String key){ if(uiMotions.size()>1024) uiMotions.clear(); return uiMotions.computeIfAbsent(key,ignored->new ArmorUiMotion()); }
    /**
     * Keys combine the tile's mount path, or the page name for main tiles, with the tile key; for
     * example the remove tile on front_upper becomes "tile:front_upper:none".
     */
    private String tileMotionKey(UiTile tile){ return "tile:"+(tile.mountPath==null?configPage.name():tile.mountPath)+":"+tile.key; }
    private void feedback(String key,ArmorUiFeedback.Cue cue){ motion(key).press(System.nanoTime()); ArmorUiFeedback.play(cue); }
    /**
     * Clearing the motions resets every hover and press animation, so tiles on the new page start
     * unhighlighted while the arrival overlay fades.
     */
    private void beginCatalogFeedback(){ uiMotions.clear(); pageFeedbackStartNanos=System.nanoTime(); }
    /**
     * Draws a tinted overlay over the panel at z 350 whose strength falls from 1 to 0 as
     * ArmorUiMotion.progress advances from pageFeedbackStartNanos with a 140 duration; it is
     * skipped when animations are off.
     */
    private void renderCatalogArrival(GuiGraphics g){ if(!ArmorUiFeedbackConfig.animationsEnabled()) return; float amount=1F-ArmorUiMotion.progress(System.nanoTime(),pageFeedbackStartNanos,140L); if(amount<=.001F) return; g.m_280168_().m_85836_(); g.m_280168_().m_252880_(0,0,350F); g.m_280509_(0,0,uiWidth(),f_96544_,ArmorUiStyle.opacity(0x50050D17,amount)); g.m_280168_().m_85849_(); }
    private record UiRect(int x,int y,int w,int h){ boolean contains(double mx,double my){ return mx>=x&&mx<x+w&&my>=y&&my<y+h; }}
    private record UiTile(String key,Component label,TileAction action,ResourceLocation itemId,String mountPath,boolean enabled,boolean selected){}

    protected Component leftHeaderTitle(){ return f_96539_; }
    protected boolean showLeftPlatformInfo(){ return true; }

    /**
     * Any failure while rendering the entity is caught and replaced by a centred message, so a
     * broken model does not take down the screen.
     */
    protected void renderPreview(GuiGraphics graphics,int mouseX,int mouseY){
        if(f_96541_==null||f_96541_.f_91074_==null) return; PreviewRect p=previewRect(); graphics.m_280509_(p.x,p.y,p.x+p.width,p.y+p.height,0x33202020); int scale=previewScale();
        try { int centerX=previewCenterX(), baseY=previewBaseY(); renderStaticPlayerEntity(graphics,centerX,baseY,scale,f_96541_.f_91074_); if(!useTacticalConfiguratorUi()) renderEditorModelSpaceHotspots(graphics,mouseX,mouseY,centerX,baseY,scale,f_96541_.f_91074_); } catch(Throwable ignored){ graphics.m_280653_(f_96547_,Component.m_237115_("screen.minefen_armor.preview_failed"),p.x+p.width/2,p.y+p.height/2,0xFFD0D0D0); }
    }

    /**
     * Markers use the same stack transforms as renderEntityInPreview, plus an offset to the
     * hotspot's model point. They are then counter-rotated so each quad faces the screen, with the
     * depth test on so the body can hide them.
     */
    private void renderEditorModelSpaceHotspots(GuiGraphics graphics,int mouseX,int mouseY,int drawX,int drawY,int scale,LocalPlayer player){
        if(visibleHotspots.isEmpty()) return; String hoveredPath=hoveredHotspotPath(mouseX,mouseY);
        graphics.m_280262_(); RenderSystem.enableDepthTest();
        for(var entry:visibleHotspots.entrySet()){
            if(projectHotspot(entry.getKey(),entry.getValue())==null) continue;
            HotspotConfig hotspot=entry.getValue(); float localX,localY;
            if(hotspot.modelX!=null&&hotspot.modelY!=null){ localX=hotspot.modelX; localY=hotspot.modelY; }
            else { float[] legacy=legacyModelCoordinates(hotspot); localX=legacy[0]; localY=legacy[1]; }
            float localZ=hotspotDepth(entry.getKey(),hotspot); boolean hovered=entry.getKey().equals(hoveredPath), selected=entry.getKey().equals(selectedMountPath); float markerSize=HotspotMarkerStyle.size(hovered)*1.85F;
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85837_(drawX,drawY,50);
            graphics.m_280168_().m_252931_(new Matrix4f().scaling(scale,scale,-scale));
            graphics.m_280168_().m_252880_(0F,player.m_20206_()/2F,0F);
            graphics.m_280168_().m_252781_(previewRotation());
            graphics.m_280168_().m_252880_(-localX,-localY,-localZ);
            // Undo the model rotation so the marker faces the viewer
            graphics.m_280168_().m_252781_(new Quaternionf(previewRotation()).conjugate());
            RenderType markerType=RenderType.m_234338_(HotspotMarkerStyle.texture(selected));
            VertexConsumer vertices=graphics.m_280091_().m_6299_(markerType);
            HotspotMarkerStyle.quad(vertices,graphics.m_280168_().m_85850_(),markerSize,HotspotMarkerStyle.opacity(hovered,selected));
            graphics.m_280091_().m_109912_(markerType);
            graphics.m_280168_().m_85849_();
        }
        graphics.m_280262_();
    }

    /**
     * The player's body, head and view rotations are forced to 180 (pitch 0) for a front-facing
     * pose and restored in finally, so the live player keeps its real orientation even if
     * rendering throws.
     */
    protected void renderStaticPlayerEntity(GuiGraphics graphics,int drawX,int drawY,int scale,LocalPlayer player){
        Quaternionf modelRotation=previewRotation(); float oldBodyRot=player.f_20883_, oldYRot=player.m_146908_(), oldXRot=player.m_146909_(), oldHeadRotO=player.f_20886_, oldHeadRot=player.f_20885_;
        try { player.f_20883_=180F; player.m_146922_(180F); player.m_146926_(0F); player.f_20885_=180F; player.f_20886_=180F; Vector3f translate=new Vector3f(0F,player.m_20206_()/2F,0F); renderEntityInPreview(graphics,drawX,drawY,scale,translate,modelRotation,player); } finally { player.f_20883_=oldBodyRot; player.m_146922_(oldYRot); player.m_146926_(oldXRot); player.f_20886_=oldHeadRotO; player.f_20885_=oldHeadRot; }
    }

    /**
     * Scales by scale with a negated z, so the model is flipped for GUI space, then applies the
     * preview rotation. The arm pose from ConfiguratorPreviewArmPose.begin is undone in finally,
     * together with the m_114468_ flag, the pose stack and the lighting.
     */
    private void renderEntityInPreview(GuiGraphics graphics,int x,int y,int scale,Vector3f translate,Quaternionf pose,LocalPlayer player){
        graphics.m_280168_().m_85836_(); graphics.m_280168_().m_85837_(x,y,50.0D); graphics.m_280168_().m_252931_(new Matrix4f().scaling(scale,scale,-scale)); graphics.m_280168_().m_252880_(translate.x,translate.y,translate.z); graphics.m_280168_().m_252781_(pose); Lighting.m_166384_(); var dispatcher=Minecraft.m_91087_().m_91290_(); var armPoseState=ConfiguratorPreviewArmPose.begin(dispatcher,player,previewArmRaiseProgress()); dispatcher.m_114468_(false);
        try { RenderSystem.runAsFancy(()->dispatcher.m_114384_(player,0.0D,0.0D,0.0D,0.0F,1.0F,graphics.m_280168_(),graphics.m_280091_(),15728880)); graphics.m_280262_(); }
        finally { dispatcher.m_114468_(true); ConfiguratorPreviewArmPose.end(player,armPoseState); graphics.m_280168_().m_85849_(); Lighting.m_84931_(); }
    }

    /**
     * Rotates π around Z first to turn the model upright for GUI space, then applies pitch and
     * then yaw from the drag state.
     */
    protected Quaternionf previewRotation(){ Quaternionf rotation=new Quaternionf().rotateZ((float)Math.PI); rotation.mul(new Quaternionf().rotateX((float)Math.toRadians(previewPitch))); rotation.mul(new Quaternionf().rotateY((float)Math.toRadians(previewYaw))); return rotation; }
    /**
     * A third of the preview height, held between 36 and 80; for example 300 high gives 80, and
     * 150 high gives 50.
     */
    protected int basePreviewScale(){ PreviewRect p=previewRect(); return Math.max(36,Math.min(80,p.height/3)); }
    /**
     * When the platform's layout has no preview section, a default one is stored into it, so later
     * calls return that same instance.
     */
    protected PreviewLayoutConfig previewLayout(){ if(vestItem==null) return new PreviewLayoutConfig(); com.minefen.armor.config.VestLayoutConfig layout=ArmorLayoutConfig.vest(vestItem.getPlatform().id()); if(layout.preview==null) layout.preview=new PreviewLayoutConfig(); return layout.preview; }
    /**
     * The layout scale is held to 0.25..3 and, in tactical mode, multiplied by the zoom; for
     * example base 80 with scale 1 and zoom 1.2 gives 96. The result is never below 12.
     */
    protected int previewScale(){ float multiplier=Math.max(.25F,Math.min(3.0F,currentPreviewLayoutSnapshot().scale)); if(useTacticalConfiguratorUi()) multiplier*=configuratorPreviewZoom; return Math.max(12,Math.round(basePreviewScale()*multiplier)); }
    protected int defaultPreviewCenterX(){ PreviewRect p=previewRect(); return p.x+p.width/2; }
    protected int defaultPreviewBaseY(){ PreviewRect p=previewRect(); return p.y+p.height-18; }
    protected int previewCenterX(){ PreviewRect p=previewRect(); return defaultPreviewCenterX()+Math.round(currentPreviewLayoutSnapshot().offsetX*p.width); }
    protected int previewBaseY(){ PreviewRect p=previewRect(); return defaultPreviewBaseY()+Math.round(currentPreviewLayoutSnapshot().offsetY*p.height); }

    /**
     * Chooses world projection, then the studio frame, then the flat preview. The flat branch
     * rotates the model point by yaw, hides it once rotated more than 0.06 behind the body, and
     * applies pitch before scaling into the preview.
     */
    protected ProjectedHotspot projectHotspot(String mountPath,HotspotConfig hotspot){
        if(hotspot==null) return null;
        if(useWorldHotspotProjection()) return projectWorldHotspot(mountPath,hotspot);
        if(usesStudioPreview()) return projectStudioHotspot(mountPath,hotspot);
        PreviewRect p=previewRect(); float localX,localY;
        if(hotspot.modelX!=null&&hotspot.modelY!=null){ localX=hotspot.modelX; localY=hotspot.modelY; }
        else { float[] legacy=legacyModelCoordinates(hotspot); localX=legacy[0]; localY=legacy[1]; }
        float localZ=hotspotDepth(mountPath,hotspot); float yaw=(float)Math.toRadians(previewYaw), cosYaw=(float)Math.cos(yaw), sinYaw=(float)Math.sin(yaw);
        float xAfterYaw=localX*cosYaw+localZ*sinYaw, zAfterYaw=-localX*sinYaw+localZ*cosYaw; if(zAfterYaw<-.06F) return null;
        float pitch=(float)Math.toRadians(previewPitch), cosPitch=(float)Math.cos(pitch), sinPitch=(float)Math.sin(pitch);
        float yAfterPitch=localY*cosPitch-zAfterYaw*sinPitch; float actualScale=previewScale();
        int x=previewCenterX()+Math.round(xAfterYaw*actualScale), y=previewBaseY()+Math.round(yAfterPitch*actualScale);
        float previewScaleMultiplier=Math.max(.25F,Math.min(3.0F,currentPreviewLayoutSnapshot().scale)); if(useTacticalConfiguratorUi()) previewScaleMultiplier*=configuratorPreviewZoom;
        // Hit radius grows with hotspot size and zoom but is held to 4..7; for example a 0.10-wide
        // box at multiplier 1 gives round(3+1.2) = 4.
        int radius=Math.round(3F+Math.max(hotspot.width,hotspot.height)*12F*previewScaleMultiplier);
        return new ProjectedHotspot(x,y,Math.max(4,Math.min(7,radius)));
    }

    // Projects the world-space hotspot to screen coordinates with a simple perspective model of the current camera
    private ProjectedHotspot projectWorldHotspot(String mountPath,HotspotConfig hotspot){
        if(f_96541_==null||f_96541_.f_91074_==null||f_96541_.f_91073_==null) return null;
        Camera camera=f_96541_.f_91063_.m_109153_(); if(camera==null) return null;
        WorldHotspotGeometry geometry=worldHotspotGeometry(mountPath,hotspot,lastWorldPartialTick,camera); if(geometry==null) return null;
        Vec3 delta=geometry.position().m_82546_(camera.m_90583_());
        // The view basis is rebuilt as an orthonormal frame from the camera entity's two direction
        // vectors; a degenerate cross product hides the hotspot instead of dividing by zero.
        Entity cameraAnchor=f_96541_.m_91288_(); if(cameraAnchor==null) return null; Vec3 viewForward=cameraAnchor.m_20252_(1F).m_82541_(), viewUp=cameraAnchor.m_20289_(1F).m_82541_(); Vec3 viewRight=viewForward.m_82537_(viewUp); if(viewRight.m_82556_()<1.0E-8D) return null; viewRight=viewRight.m_82541_(); viewUp=viewRight.m_82537_(viewForward).m_82541_();
        // Points less than 0.04 in front of the camera are dropped, which covers everything behind
        // it.
        float cameraX=(float)delta.m_82526_(viewRight), cameraY=(float)delta.m_82526_(viewUp), depth=(float)delta.m_82526_(viewForward); if(depth<=.04F) return null;
        int framebufferW=Math.max(1,f_96541_.m_91268_().m_85441_()), framebufferH=Math.max(1,f_96541_.m_91268_().m_85442_()); float aspect=framebufferW/(float)framebufferH;
        float fov=Math.max(30F,Math.min(110F,f_96541_.f_91066_.m_231837_().m_231551_().floatValue())); float tanHalfFov=(float)Math.tan(Math.toRadians(fov*.5F)); if(tanHalfFov<=.0001F) return null;
        // Divides by depth and the tangent of half the field of view (held to 30..110 degrees);
        // points more than 15% outside either edge are dropped before mapping to the screen.
        float ndcX=cameraX/depth/(tanHalfFov*aspect), ndcY=cameraY/depth/tanHalfFov; if(Math.abs(ndcX)>1.15F||Math.abs(ndcY)>1.15F) return null;
        int screenX=Math.round((ndcX*.5F+.5F)*f_96543_), screenY=Math.round((.5F-ndcY*.5F)*f_96544_); if(screenX<(useTacticalConfiguratorUi()?uiWidth():LEFT_WIDTH)+3||screenX>f_96543_-3||screenY<3||screenY>f_96544_-3) return null;
        // Nearer points get larger hit targets within 6..11; for example depth 2 gives round(6)+5
        // = 11 and depth 4 gives 3+5 = 8.
        int radius=Math.max(6,Math.min(11,Math.round(12F/Math.max(1F,depth))+5)); return new ProjectedHotspot(screenX,screenY,radius);
    }

    /**
     * Places a hotspot in world space around the player's interpolated body. localX runs along the
     * body's left axis and localZ along its forward axis from a point at half the player height,
     * and a positive localY moves the point down.
     */
    private WorldHotspotGeometry worldHotspotGeometry(String mountPath,HotspotConfig hotspot,float partialTick,Camera camera){
        if(hotspot==null||f_96541_==null||f_96541_.f_91074_==null||camera==null) return null; float localX,localY;
        if(hotspot.modelX!=null&&hotspot.modelY!=null){ localX=hotspot.modelX; localY=hotspot.modelY; }
        else { float[] legacy=legacyModelCoordinates(hotspot); localX=legacy[0]; localY=legacy[1]; }
        float localZ=hotspotDepth(mountPath,hotspot); var player=f_96541_.f_91074_; float pt=Mth.m_14036_(partialTick,0F,1F);
        double playerX=Mth.m_14139_(pt,player.f_19854_,player.m_20185_()),playerY=Mth.m_14139_(pt,player.f_19855_,player.m_20186_()),playerZ=Mth.m_14139_(pt,player.f_19856_,player.m_20189_());
        float bodyYaw=Mth.m_14189_(pt,player.f_20884_,player.f_20883_); double bodyYawRad=Math.toRadians(bodyYaw);
        Vec3 bodyForward=new Vec3(-Math.sin(bodyYawRad),0,Math.cos(bodyYawRad)),bodyLeft=new Vec3(Math.cos(bodyYawRad),0,Math.sin(bodyYawRad));
        Vec3 bodyOrigin=new Vec3(playerX,playerY+player.m_20206_()*.5D,playerZ),authoredOutward=bodyLeft.m_82490_(localX).m_82549_(bodyForward.m_82490_(localZ)),position=bodyOrigin.m_82549_(authoredOutward).m_82520_(0D,-localY,0D);
        // The surface normal is computed in body space first so that the helmet branch can rotate
        // it together with the position.
        Vec3 normal=hotspotSurfaceNormal(mountPath,authoredOutward,bodyLeft,bodyForward);
        // Helmet hotspots follow the head's yaw and pitch around the neck pivot
        if(editingHelmet()){
            float headYaw=Mth.m_14189_(pt,player.f_20886_,player.f_20885_),headPitch=Mth.m_14179_(pt,player.f_19860_,player.m_146909_());
            double headYawRad=Math.toRadians(headYaw),pitchRad=Math.toRadians(headPitch);
            Vec3 headForwardFlat=new Vec3(-Math.sin(headYawRad),0,Math.cos(headYawRad)),headLeft=new Vec3(Math.cos(headYawRad),0,Math.sin(headYawRad));
            double cosPitch=Math.cos(pitchRad),sinPitch=Math.sin(pitchRad); Vec3 headForward=headForwardFlat.m_82490_(cosPitch).m_82520_(0D,-sinPitch,0D),headUp=headForwardFlat.m_82490_(sinPitch).m_82520_(0D,cosPitch,0D);
            // The position is re-expressed relative to a pivot 0.12 below the m_20192_ height, in
            // body axes, and then rebuilt along the head's left, up and forward axes, so head
            // turns carry the hotspot with them.
            Vec3 headPivot=new Vec3(playerX,playerY+player.m_20192_()-.12D,playerZ),rel=position.m_82546_(headPivot); double relLeft=rel.m_82526_(bodyLeft),relUp=rel.f_82480_,relForward=rel.m_82526_(bodyForward);
            position=headPivot.m_82549_(headLeft.m_82490_(relLeft)).m_82549_(headUp.m_82490_(relUp)).m_82549_(headForward.m_82490_(relForward));
            double normalLeft=normal.m_82526_(bodyLeft),normalUp=normal.f_82480_,normalForward=normal.m_82526_(bodyForward);
            normal=headLeft.m_82490_(normalLeft).m_82549_(headUp.m_82490_(normalUp)).m_82549_(headForward.m_82490_(normalForward));
        }
        // Hide hotspots on surfaces facing away from the camera
        Vec3 toCamera=camera.m_90583_().m_82546_(position); if(normal.m_82556_()>1.0E-6D&&normal.m_82526_(toCamera)<-0.018D) return null;
        return new WorldHotspotGeometry(position,normal);
    }

    /**
     * Uses the authored outward direction when m_165925_ gives more than 0.01. Otherwise it
     * guesses from the first path segment: a top mount points up, back or rear points backward,
     * headset or left-named mounts point left, right-named mounts point right, and anything else
     * points forward.
     */
    private static Vec3 hotspotSurfaceNormal(String mountPath,Vec3 authoredOutward,Vec3 wearerLeft,Vec3 forward){
        if(authoredOutward.m_165925_()>.01D) return authoredOutward.m_82541_();
        String path=mountPath==null?"":mountPath,root=path.substring(0,path.indexOf('/')>=0?path.indexOf('/'):path.length());
        if(path.endsWith("/top")||root.equals("top")) return new Vec3(0D,1D,0D);
        if(root.contains("back")||root.contains("rear")) return forward.m_82490_(-1D);
        if(root.equals("headset")||root.startsWith("left")||root.contains("_left")) return wearerLeft;
        if(root.startsWith("right")||root.contains("_right")) return wearerLeft.m_82490_(-1D);
        return forward;
    }

    /**
     * Builds marker data for rendering outside this screen. It uses the caller's partial tick and
     * camera but the cursor stored during the last render; hotspots count as selected only on the
     * MOUNT page.
     */
    public List<LiveWorldHotspot> liveWorldHotspots(float partialTick,Camera camera){ List<LiveWorldHotspot> result=new ArrayList<>(); if(!shouldRenderLiveWorldHotspots()) return result; String hovered=hoveredHotspotPath(lastLiveMouseX,lastLiveMouseY); for(var entry:visibleHotspots.entrySet()){ WorldHotspotGeometry geometry=worldHotspotGeometry(entry.getKey(),entry.getValue(),partialTick,camera); if(geometry==null) continue; result.add(new LiveWorldHotspot(entry.getKey(),geometry.position(),entry.getKey().equals(hovered),useTacticalConfiguratorUi()&&configPage==ConfigPage.MOUNT&&entry.getKey().equals(selectedMountPath))); } return result; }
    public boolean shouldRenderLiveWorldHotspots(){ return useWorldCameraPreview()&&useTacticalConfiguratorUi()&&vestItem!=null&&isEquipmentConfigPage(configPage); }

    private boolean showStudioHotspots(){ return usesStudioPreview()&&vestItem!=null&&isEquipmentConfigPage(configPage); }
    /**
     * Maps the model point through the WardrobePreview frame; hotspots whose turned normal faces
     * away from the viewer, or that land over the panel or within 3 pixels of the edges, are
     * hidden.
     */
    private ProjectedHotspot projectStudioHotspot(String path,HotspotConfig hotspot){
        WardrobePreview.Frame frame=wardrobePreview.frame(); if(frame==null) return null;
        float[] legacy=hotspot.modelX!=null&&hotspot.modelY!=null?null:legacyModelCoordinates(hotspot); float x=legacy==null?hotspot.modelX:legacy[0], y=legacy==null?hotspot.modelY:legacy[1], z=hotspotDepth(path,hotspot);
        Vec3 outward=new Vec3(x,0,z),normal=hotspotSurfaceNormal(path,outward,new Vec3(1,0,0),new Vec3(0,0,1));
        Vector3f facing=frame.normal((float)normal.f_82479_,(float)normal.f_82480_,(float)normal.f_82481_,editingHelmet()); if(facing.z<-.02F) return null;
        Vector3f point=frame.point(x,y,z,editingHelmet()); if(point.x<uiWidth()+3||point.x>f_96543_-3||point.y<3||point.y>f_96544_-3) return null;
        int radius=Math.max(5,Math.min(9,Math.round(HotspotMarkerStyle.size(false)*frame.scale()*1.85F))); return new ProjectedHotspot(point.x,point.y,radius);
    }
    private void renderStudioHotspots(GuiGraphics graphics,int mouseX,int mouseY){
        // Marker half-size follows the frame scale and is held to 3..6 pixels, so markers stay
        // readable at any zoom.
        String hovered=hoveredHotspotPath(mouseX,mouseY); graphics.m_280262_(); float half=Mth.m_14036_(HotspotMarkerStyle.size(false)*wardrobePreview.frame().scale()*1.85F-2F,3F,6F);
        // Unselected markers first, then the selected one on top
        for(boolean selectedPass:new boolean[]{false,true}){
            // Each pass draws into one buffer per RenderType and flushes it with m_109912_, so the
            // selected texture is drawn in its own batch above the others.
            RenderType type=RenderType.m_234338_(HotspotMarkerStyle.texture(selectedPass)); var vertices=graphics.m_280091_().m_6299_(type);
            for(var entry:visibleHotspots.entrySet()){ boolean selected=configPage==ConfigPage.MOUNT&&entry.getKey().equals(selectedMountPath); if(selected!=selectedPass) continue; ProjectedHotspot point=projectStudioHotspot(entry.getKey(),entry.getValue()); if(point==null) continue; graphics.m_280168_().m_85836_(); graphics.m_280168_().m_252880_(point.x,point.y,400F); HotspotMarkerStyle.quad(vertices,graphics.m_280168_().m_85850_(),half,HotspotMarkerStyle.opacity(entry.getKey().equals(hovered),selected)); graphics.m_280168_().m_85849_(); }
            graphics.m_280091_().m_109912_(type);
        }
    }

    /**
     * Converts old normalized box coordinates into model units: the box centre is placed in
     * previewRect and measured from the default centre and base, divided by the base scale. For
     * example a box centred at 0.5 across lands on the centre line and gives an x near 0.
     */
    protected float[] legacyModelCoordinates(HotspotConfig hotspot){
        PreviewRect p=previewRect(); float centerX=hotspot.x+hotspot.width*.5F, centerY=hotspot.y+hotspot.height*.5F;
        int authoredX=p.x+Math.round(centerX*p.width), authoredY=p.y+Math.round(centerY*p.height);
        float baseScale=Math.max(1F,(float)basePreviewScale());
        return new float[]{(authoredX-defaultPreviewCenterX())/baseScale,(authoredY-defaultPreviewBaseY())/baseScale};
    }
    /**
     * Stores the converted coordinates into the hotspot itself, so the legacy conversion runs once
     * per hotspot and later reads use modelX and modelY.
     */
    protected void ensureModelCoordinates(HotspotConfig hotspot){ if(hotspot==null||(hotspot.modelX!=null&&hotspot.modelY!=null)) return; float[] local=legacyModelCoordinates(hotspot); hotspot.modelX=local[0]; hotspot.modelY=local[1]; }
    protected float hotspotDepth(String mountPath,HotspotConfig hotspot){ if(hotspot!=null&&hotspot.z!=null) return hotspot.z; return legacyHotspotDepth(mountPath); }
    /**
     * Guesses depth from the first path segment: back mounts sit at -0.30, the two cummerbund
     * mounts at 0, and everything else at 0.30 in front.
     */
    protected float legacyHotspotDepth(String mountPath){ String root=mountPath==null?"":mountPath.substring(0,mountPath.indexOf('/')>=0?mountPath.indexOf('/'):mountPath.length()); if(root.contains("back")) return -.30F; if(root.contains("left_cummerbund")||root.contains("right_cummerbund")) return 0F; return .30F; }

    /**
     * Draws only the hovered hotspot's name, 10 right and 15 above the marker, clamped inside the
     * screen. Depth testing and depth writes are turned off for the label and restored in finally.
     */
    protected void renderHotspots(GuiGraphics graphics,int mouseX,int mouseY){
        String hoveredPath=hoveredHotspotPath(mouseX,mouseY);
        if(hoveredPath==null) return;
        ProjectedHotspot projected=projectHotspot(hoveredPath,visibleHotspots.get(hoveredPath));
        if(projected==null) return;
        Component label=ArmorUiStyle.fit(f_96547_,mountPathName(hoveredPath),Math.max(20,f_96543_-24));
        int labelW=f_96547_.m_92852_(label)+12;
        int x=Math.max(2,Math.min(Math.round(projected.x())+10,f_96543_-labelW-2));
        int y=Math.max(2,Math.min(Math.round(projected.y())-15,f_96544_-18));
        graphics.m_280262_(); RenderSystem.disableDepthTest(); RenderSystem.depthMask(false);
        try {
            graphics.m_280509_(x,y,x+labelW,y+16,0xEB0B0D0E);
            graphics.m_280614_(f_96547_,label,x+6,y+4,0xFFFFFFFF,false);
            graphics.m_280262_();
        }
        finally {
            RenderSystem.depthMask(true);
            RenderSystem.enableDepthTest();
        }
    }

    /**
     * Writes the mounted item's name below the preview; ids with no registered item are shown as
     * their raw resource location.
     */
    protected void renderMountedLabel(GuiGraphics graphics){ if(selectedMountPath==null) return; ResourceLocation mounted=VestLoadout.get(vestStack,selectedMountPath); Component text; if(mounted==null) text=Component.m_237115_("screen.minefen_armor.empty"); else { Item item=ForgeRegistries.ITEMS.getValue(mounted); text=item==null?Component.m_237113_(mounted.toString()):new ItemStack(item).m_41786_(); } int x=226,y=f_96544_-28; graphics.m_280614_(f_96547_,Component.m_237110_("screen.minefen_armor.current",text),x,y,0xFFFFFFFF,false); }

    /**
     * Builds a display path segment by segment; for each child segment the attachment mounted at
     * the prefix so far is looked up, so names come from that attachment's child mount config.
     */
    protected Component mountPathName(String path){
        if(path==null||path.isBlank()) return Component.m_237113_("-");
        String[] parts=path.split("/"); MutableComponent result=Component.m_237119_();
        StringBuilder current=new StringBuilder();
        for(int i=0;i<parts.length;i++){
            if(i>0) result.m_7220_(Component.m_237113_(" / "));
            if(i==0){
                current.append(parts[i]);
                result.m_7220_(mountSegmentName(parts[i]));
            }
            else {
                String parentPath=current.toString();
                AttachmentItem parent=VestLoadout.resolveAttachment(vestStack,parentPath);
                result.m_7220_(childMountDisplayName(parent,parts[i]));
                current.append('/').append(parts[i]);
            }
        }
        return result;
    }
    /**
     * Falls back to the raw segment name when the parent is empty or has no matching child rule.
     */
    protected Component childMountDisplayName(AttachmentItem parent,String childId){
        if(parent==null) return mountSegmentName(childId);
        var layout=com.minefen.armor.config.ArmorLayoutConfig.attachment(parent);
        var selected=layout.childMounts.get(childId);
        if(selected==null) return mountSegmentName(childId);
        String base=childMountBaseName(childId,selected).getString();
        // Siblings sharing a base name get a running number
        int total=0,ordinal=0;
        for(var entry:layout.childMounts.entrySet()){
            String siblingBase=childMountBaseName(entry.getKey(),entry.getValue()).getString();
            if(!siblingBase.equals(base)) continue;
            total++;
            if(entry.getKey().equals(childId)) ordinal=total;
        }
        return total>1?Component.m_237113_(base+" "+Math.max(1,ordinal)):Component.m_237113_(base);
    }
    private Component childMountBaseName(String childId,com.minefen.armor.config.ChildMountRuleConfig rule){
        if(rule!=null&&rule.displayName!=null&&!rule.displayName.isBlank()) return Component.m_237113_(rule.displayName);
        return mountSegmentName(childId);
    }
    /**
     * Known segment ids map to translation keys; both side belt ids use the belt-specific keys,
     * and any other id is shown literally.
     */
    protected Component mountSegmentName(String id){ return switch(id){ case "front_upper"->Component.m_237115_("mount.minefen_armor.front_upper"); case "special_attachment_left"->Component.m_237115_("mount.minefen_armor.special_attachment_left"); case "special_attachment_right"->Component.m_237115_("mount.minefen_armor.special_attachment_right"); case "front_lower"->Component.m_237115_("mount.minefen_armor.front_lower"); case "front_plate_left"->Component.m_237115_("mount.minefen_armor.front_plate_left"); case "front_plate_right"->Component.m_237115_("mount.minefen_armor.front_plate_right"); case "abdomen"->Component.m_237115_("mount.minefen_armor.abdomen"); case "left_cummerbund"->Component.m_237115_("mount.minefen_armor.left_cummerbund"); case "right_cummerbund"->Component.m_237115_("mount.minefen_armor.right_cummerbund"); case "back_panel"->Component.m_237115_("mount.minefen_armor.back_panel"); case "patch_surface"->Component.m_237115_("mount.minefen_armor.patch_surface"); case "left_large_tool"->Component.m_237115_("mount.minefen_armor.left_large_tool"); case "right_large_tool"->Component.m_237115_("mount.minefen_armor.right_large_tool"); case "face_mask"->Component.m_237115_("mount.minefen_armor.face_mask"); case "rail_system"->Component.m_237115_("mount.minefen_armor.rail_system"); case "extra_accessory"->Component.m_237115_("mount.minefen_armor.extra_accessory"); case "g24"->Component.m_237115_("mount.minefen_armor.g24"); case "reading_light"->Component.m_237115_("mount.minefen_armor.reading_light"); case "respirator"->Component.m_237115_("mount.minefen_armor.respirator"); case "flashlight"->Component.m_237115_("mount.minefen_armor.flashlight"); case "headset"->Component.m_237115_("mount.minefen_armor.headset"); case "top"->Component.m_237115_("mount.minefen_armor.top"); case "cover"->Component.m_237115_("mount.minefen_armor.cover"); case "rear"->Component.m_237115_("mount.minefen_armor.rear"); case "helmet_base"->Component.m_237115_("mount.minefen_armor.helmet_base"); case "left"->Component.m_237115_("mount.minefen_armor.left"); case "right"->Component.m_237115_("mount.minefen_armor.right"); case "left_front"->Component.m_237115_("mount.minefen_armor.left_front"); case "right_front"->Component.m_237115_("mount.minefen_armor.right_front"); case "left_rear"->Component.m_237115_("mount.minefen_armor.left_rear"); case "right_rear"->Component.m_237115_("mount.minefen_armor.right_rear"); case "left_side"->Component.m_237115_("mount.minefen_armor.belt_left_side"); case "right_side"->Component.m_237115_("mount.minefen_armor.belt_right_side"); default->Component.m_237113_(id);}; }
    /**
     * Right of the legacy side panel with a 12-pixel margin, never smaller than 100 by 100 even on
     * very small windows.
     */
    protected PreviewRect previewRect(){ int x=LEFT_WIDTH+12,y=12; return new PreviewRect(x,y,Math.max(100,f_96543_-x-12),Math.max(100,f_96544_-52)); }

    protected record ProjectedHotspot(float x,float y,int hitRadius){}
    private record WorldHotspotGeometry(Vec3 position,Vec3 normal){}
    public record LiveWorldHotspot(String path,Vec3 position,boolean hovered,boolean selected){}
    /**
     * The first parent path and hotspot seen for an attachment item, used to offset the children
     * of later copies of that item.
     */
    private record ParentHotspotReference(String path,HotspotConfig hotspot){}
    protected record PreviewRect(int x,int y,int width,int height){}
    /**
     * lerp blends all three fields linearly, for example t 0.5 between scale 1 and 2 gives 1.5.
     * nearlyEquals treats differences under 0.0001 as equal and returns false for null.
     */
    private record PreviewLayoutSnapshot(float offsetX,float offsetY,float scale){ static PreviewLayoutSnapshot lerp(PreviewLayoutSnapshot from,PreviewLayoutSnapshot to,float t){ return new PreviewLayoutSnapshot(from.offsetX+(to.offsetX-from.offsetX)*t,from.offsetY+(to.offsetY-from.offsetY)*t,from.scale+(to.scale-from.scale)*t); } boolean nearlyEquals(PreviewLayoutSnapshot other){ if(other==null) return false; return Math.abs(offsetX-other.offsetX)<0.0001F&&Math.abs(offsetY-other.offsetY)<0.0001F&&Math.abs(scale-other.scale)<0.0001F; } }
}
