// Stand-in for Minecraft: the client singleton, with its player, level, open screen (each screen that opens is printed), game mode, options, camera entity, connection and pause state, and the rendering and sound services (window, main target, renderers, models, textures, sounds).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.network.Connection;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;

public class Minecraft {
    public static final boolean f_91002_ = System.getProperty("os.name", "").toLowerCase().contains("mac");
    private final Window window = new Window(854, 480);
    private final RenderTarget mainRenderTarget = new TextureTarget(854, 480, true, f_91002_);
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager();
    private final EntityModelSet entityModels = new EntityModelSet();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher(new ItemInHandRenderer(itemRenderer));
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private ResourceManager resourceManager;
    public final GameRenderer f_91063_ = new GameRenderer(this);

    public Window m_91268_() {
        return window;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public ModelManager m_91304_() {
        return modelManager;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    private static final Minecraft INSTANCE = new Minecraft();

    /** The GUI size: a 1920x1080 window at GUI scale 4. */
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public MultiPlayerGameMode f_91072_;
    public final Font f_91062_ = new Font();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        System.out.println("[screen] " + (screen == null ? "none" : screen.getClass().getSimpleName()));
        if (screen != null) {
            settingScreen++;
            try {
                screen.init(this, GUI_WIDTH, GUI_HEIGHT);
            } finally {
                settingScreen--;
            }
        }
        if (settingScreen == 0) {
            Runnable task;
            while ((task = queued.poll()) != null) {
                task.run();
            }
        }
    }

    public final Options f_91066_ = new Options();
    private final SoundManager soundManager = new SoundManager();
    private final ClientPacketListener connection = new ClientPacketListener(new Connection());
    private Entity cameraEntity;
    private float frameTime;

    /** The partial tick of the frame being drawn. */
    public float m_91296_() {
        return frameTime;
    }

    public Entity m_91288_() {
        return cameraEntity;
    }

    public void m_91118_(Entity entity) {
        cameraEntity = entity;
    }

    /** With the integrated server running, a screen that pauses the game pauses it. */
    public boolean m_91104_() {
        return m_91091_() && f_91080_ != null && f_91080_.m_7043_();
    }

    public boolean m_91091_() {
        return host.Host.server() != null;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    /** The connection to the server, while the player is in a level. */
    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : connection;
    }

    /** Runs the task on the client thread, which is this one. */
    public void execute(Runnable task) {
        task.run();
    }

    /** The client's resources, as the host loads them over the mods' packs. */
    public void setResourceManager(ResourceManager resources) {
        resourceManager = resources;
    }

    private final java.util.ArrayDeque<Runnable> queued = new java.util.ArrayDeque<>();
    private int settingScreen;

    /** Work handed to the client thread from the network: it runs at once, unless the client is still setting up a screen; then it runs once the screen is set. */
    public void queue(Runnable task) {
        if (settingScreen > 0) {
            queued.add(task);
        } else {
            task.run();
        }
    }
}
